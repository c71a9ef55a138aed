/*
 * Handles paid unlocks by text message and keeps one saved integer in a record store. The
 * constructor reads two integers from the packaged resource "w.w" to build payInfo, or uses
 * "NOFILE" when that read fails. sendToCodeA() and sendToCodeB() send payInfo with a type suffix
 * to one of two short codes and map the outcome to a result byte. canPlay() switches the shop
 * screen to state 22, sends a type-14 message and calls onPaySuccess() only when that send
 * succeeds. hasRecord(), loadSavedValue() and saveValue() each open and close the "payRecode"
 * store on every call and work on its first record.
 */
package quavoria;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class PayManager {
    /**
     * The screen that canPlay() switches and notifies.
     */
    ShopScreen game;

    /** 发送短信使用的短号码A */
    private final String shortCodeA = String.valueOf(66550);

    /** 发送短信使用的短号码B */
    private final String shortCodeB = String.valueOf(6655328);

    /**
     * The TYPE values become the message suffix as decimal text; TYPE_FOURTEEN, for example, sends
     * "14".
     */
    public static final byte TYPE_TEN = 10;

    public static final byte TYPE_ELEVEN = 11;

    public static final byte TYPE_TWELVE = 12;

    public static final byte TYPE_THIRTEEN = 13;

    public static final byte TYPE_FOURTEEN = 14;

    public static final byte TYPE_FIFTEEN = 15;

    public static final byte TYPE_SIXTEEN = 16;

    /** 短信前缀 */
    private final String prefix = "YX";

    /** 短信后缀 */
    private final String sequence = "1";

    /** 记录名称 */
    private final String recordStoreName = "payRecode";

    /** 资源文件中读取的支付码 */
    private String payCode = null;

    /** 短信中使用的支付信息 */
    private String payInfo = null;

    /** 结果：OK */
    public static final byte RESULT_OK = 0;

    /** 结果：用户取消 */
    public static final byte RESULT_USER_CANCEL = 1;

    /** 结果：失败 */
    public static final byte RESULT_FAIL = 2;

    /** 结果：没记录 */
    public static final byte RESULT_NO_RECORD = -1;

    /** 发送短信失败的原因说明集合 */
    static final String failReasons[] = {
            "原因可能如下:", // 没有"\n"
            "并非中国移动用户",
            "电话卡已经过期",
            "余额不足",
            "其它", };

    /** 游戏名称 */
    private static String gameName = "魔法波动拳";

    /** 支付前的帮助信息说明 */
    static final String helpText = new StringBuffer(
            "如果按支付后,直接转到用户取消页面,")
            .append("请按下面步骤设置:")
            .append("^")
            .append("完全退出游戏,然后游戏->" + gameName + "->右软键更多->权限->信息功能->选择'每次询问',")
            .append("再重新打开'" + gameName + "'就可以付费,并进行游戏.")
            .append("^")
            .append("本游戏收费暂时不支持索爱K700C,诺基亚的QD和7650").toString();

    //友情提醒信息
    public static String continuePrompt = "下一关开始将会接受魔王的挑战，需要支付1.5个游戏币才能进入（只需支付一次），是否进入？";
    public static String loseMessage = "很可惜，你的挑战失败了，不要这么容易就放弃，支付一个游戏币可以继续挑战，是否支付？";
    public static String masterPrompt = "这是大魔法师最得意的徒弟，只需支付1.5个游戏币就可以永久使用，是否选她？";
    public static String specialPrompt = "这是非常特别的模式，只要1.5个游戏币，就可以无限体验其中的乐趣，您是否愿意尝试呢？";
    
    //付费文字信息结束
    /**
     * 构造函数.
     */
    public PayManager(ShopScreen game) {
        // loadPayInfo() runs here, so payInfo is set before any message can be sent.
        this.game = game;
        loadPayInfo();
    }

    /**
     * 加载支付信息.
     */
    private void loadPayInfo() {
        final String info = readPayFile();
        // When the resource cannot be read, payCode and payInfo both become "NOFILE", and a
        // type-14 message then reads "YXNOFILEPM14".
        if (info != null) {
            payInfo = info;
        } else {
            payCode = "NOFILE";
            payInfo = "NOFILE";
        }
    }

    /**
     * 读取打包的正确的支付信息.
     *
     * @return 返回支付信息,用一个字符串表示
     */
    private String readPayFile() {
        String result = null;
        DataInputStream dis = null;
        // With no leading slash, the resource name is resolved against this class's package.
        final InputStream is = getClass().getResourceAsStream("w.w");
        // The wrapper is built before the null check, but it is read only when the stream exists.
        dis = new DataInputStream(is);

        if (is != null) {
            try {
                // payCode is set as soon as the first integer is read; if the second read fails,
                // result stays null and loadPayInfo() replaces payCode with "NOFILE". Reading 1234
                // and then 5 gives "G1234W5".
                this.payCode = String.valueOf(dis.readInt());
                result = new StringBuffer("G").append(this.payCode).append("W")
                        .append(dis.readInt()).toString();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (null != dis) {
                        dis.close();
                    }
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取支付码.
     *
     * @return 返回支付码
     */
    public String getPayCode() {
        // Either the first integer from the resource as decimal text or "NOFILE", depending on how
        // the constructor's read went.
        return payCode;
    }

    /**
     * 发送支付点数短信到短号码A.
     *
     * @param type 点数
     * @return 成功/失败
     */
    public byte sendToCodeA(final byte type) {
        return sendSms(shortCodeA, prefix, String.valueOf(type));
    }

    /**
     * 发送支付点数短信到短号码B.
     *
     * @param type 点数
     * @return 成功/失败
     */
    public byte sendToCodeB(final byte type) {
        return sendSms(shortCodeB, prefix, String.valueOf(type));
    }

    /**
     * 发送一条短消息.
     *
     * @param shortCode 号码
     * @param prefix    前缀
     * @param suffix    后缀
     * @return 结果: 成功/失败
     */
    private byte sendSms(final String shortCode, final String prefix,
            final String suffix) {
        byte result = RESULT_FAIL;
        MessageConnection conn = null;
        try {
            final String stringAddress = new StringBuffer("sms://").append(
                    shortCode).toString();
            conn = (MessageConnection) Connector.open(stringAddress);
            final TextMessage textMessage = (TextMessage) conn
                    .newMessage("text");
            textMessage.setAddress(stringAddress);
            // The payload is prefix, payInfo, "PM" and suffix; payInfo "G1234W5" with type 14
            // gives "YXG1234W5PM14".
            textMessage.setPayloadText(new StringBuffer(prefix).append(payInfo)
                    .append("PM").append(suffix).toString());
            conn.send(textMessage);

            result = RESULT_OK;
        } catch (SecurityException ex) {
            result = RESULT_USER_CANCEL;
            System.out.println("SEND_USERCANCLE");
        } catch (IOException ex) {
            result = RESULT_FAIL;
            System.out.println("SEND_FAIL");
        } catch (Exception ex) {
            // Exceptions other than security and I/O reuse the -1 code RESULT_NO_RECORD.
            result = RESULT_NO_RECORD;
            System.out.println("SEND_NOREC");
        } finally {
            try {
                // A close error is only printed and does not change the result.
                if (null != conn) {
                    conn.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @return 有记录返回true,否则返回false
     */
    public boolean hasRecord() {
        RecordStore rs = null;
        boolean isRecord = false;
        try {
            // The create flag is true, so a missing store is created empty and the method returns
            // false.
            rs = RecordStore.openRecordStore(recordStoreName, true);
            isRecord = (rs.getNumRecords() > 0);
            rs.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return isRecord;
    }

    /**
     * 加载已经保存过的数值.
     *
     * @return 已保存的数值
     */
    public int loadSavedValue() {
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        // Stays -1 when the store is empty or any record store or I/O error occurs.
        int result = -1;

        try {
            rs = RecordStore.openRecordStore(recordStoreName, true);
            if (rs.getNumRecords() > 0) {
                // Record IDs in a new store start at 1, so this reads the record that saveValue()
                // added first.
                final byte[] bytes = rs.getRecord(1);
                bais = new ByteArrayInputStream(bytes);
                dis = new DataInputStream(bais);
                result = dis.readInt();
                dis.close();
                bais.close();
            }
            if (null != rs) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 保存一个数值,以便今后恢复.
     *
     * @param value 数值
     */
    public void saveValue(final int value) {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(value);
            dos.flush();
            byte[] bytes = baos.toByteArray();
            rs = RecordStore.openRecordStore(recordStoreName, true);
            // Overwriting record 1 keeps a single saved value: saveValue(5) followed by
            // saveValue(7) leaves 7, which loadSavedValue() then returns.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, bytes, 0, bytes.length);
            } else {
                rs.addRecord(bytes, 0, bytes.length);
            }
            baos.close();
            dos.close();
            rs.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 是否可以玩游戏.
     *
     * @return 是: true, 否: false
     */
    public boolean canPlay() {
        boolean result = true;
        try {
            // The screen state is set before the send and is kept whatever the send returns.
            game.setState(22);
            // Any result other than RESULT_OK, whether cancel (1), fail (2) or -1, makes canPlay()
            // return false without calling onPaySuccess().
            if (sendToCodeA(PayManager.TYPE_FOURTEEN) != 0) {
                result = false;
            } else {
                game.onPaySuccess();
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
}
