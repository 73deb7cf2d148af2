/*
 * Keeps game-wide static state and helpers: a saved score, an SMS sender, and a text wrapper for a
 * Font. loadScore and saveScore both use the record store named "1025" and keep the score in
 * record 1 as the int's decimal text. Only loadScore creates record 1 on an empty store; saveScore
 * just overwrites it, so loadScore must run first. setScore updates the shared score and restarts
 * elapsed.
 */
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameUtil {
  public static final String[] messages = {
      "冉闵能够成为战无不胜的将军么，点击确定1.5元游戏继续",
      "群雄环伺，冉闵还将面临更大的挑战，点击确定1.5元游戏继续",
      "欲知冉闵最终是否能够称王，点击确定1.5元即可玩至通关",
      };
  public static boolean scoreSet = false;
  public static boolean pendingSend = false;
  public static boolean smsEnabled = false;
  public static int score = 0;
  public static int elapsed = 0;

  public static void loadScore() {
    RecordStore record = null;
    try {
      //a name for the record store to use.
      String id = "1025";
      record = RecordStore.openRecordStore(id, true);
      // An empty store gets record 1 seeded with the current score, so later setRecord calls have
      // a record to replace.
      if(record.getNumRecords() == 0) {
        try {
          byte[] temp = String.valueOf(score).getBytes();
          record.addRecord(temp, 0, temp.length);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
      else {
        //the number 1 specifies the record number
        byte[] data = record.getRecord(1);
        // The stored text parses back to the int, e.g. the bytes of "250" give 250; if parsing
        // throws, the outer catch leaves score unchanged.
        score = Integer.parseInt(new String(data));
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (record != null) {
          record.closeRecordStore();
        }
      }
      catch(Exception e) {
        System.err.println(e.toString());
      }
    }
  }

  public static boolean sendSms(String text, String destAddress) {
    boolean ret = true;
    try {
      String address = "sms://" + destAddress;
      MessageConnection conn = null;
      TextMessage msg = null;
      conn = (MessageConnection) Connector.open(address);
      msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
      msg.setPayloadText(text);
      conn.send(msg);
    }
    catch(Exception e) {
      // Any failure in opening the connection or sending returns false instead of throwing.
      ret = false;
    }
    return ret;
  }

  //save the player score, overwriting the stored one
  public static void saveScore() {
    RecordStore record = null;
    try {
      //a name for the record store to use.
      String id = "1025";
      record = RecordStore.openRecordStore(id, true);
      //the number 1 specifies the record number
      byte[] temp = String.valueOf(score).getBytes();
      record.setRecord(1, temp, 0, temp.length);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (record != null) {
          //be sure to close the record!
          record.closeRecordStore();
        }
      }
      catch(Exception e) {
        System.err.println(e.toString());
      }
    }
  }

  public static void setScore(int score) {
    GameUtil.score = score;
    scoreSet = true;
    elapsed = 0;
  }

  /**
   * Splits the text into lines that fit the given width; returns null if there are none.
   */
  public static String[] wrapText(String text, Font font, int width) {
    //按默认的换行符(\n)分割字符串
    Vector list = new Vector(10,3);
    int beginIndex = 0;
    StringBuffer lineBuf = new StringBuffer();
    int textLen = text.length();
    char c;
    int i = 0;
    for (i = 0; i < textLen; i++) {
      c = text.charAt(i);
      // A newline ends the current line, even an empty one, and is not copied, so "a\n\nb" gives
      // "a", "", "b".
      if (c == '\n') {
        list.addElement(lineBuf.toString());
        lineBuf.delete(0, lineBuf.length());  //clear StringBuffer
        continue;
      }
      // A character that would pass width starts a new line first. With width 20 and 8-pixel
      // characters, each line holds two characters.
      if (font.stringWidth(lineBuf.toString()) + font.charWidth(c) > width) {
        list.addElement(lineBuf.toString());
        lineBuf.delete(0, lineBuf.length());//clear StringBuffer
      }
      lineBuf.append(c);
    }
    // Adds the last partial line, so a trailing newline adds no empty line; empty text gives no
    // lines and returns null.
    if (i == textLen && lineBuf.length() > 0) {
      list.addElement(lineBuf.toString());
    }

    int rst = 0;
    if ((rst = list.size()) > 0) {
      String[] strary = new String[rst];
      for (int j = 0; j < rst; j++) {
        strary[j] = (String) list.elementAt(j);
      }
      return strary;
    }
    return null;
  }
}
