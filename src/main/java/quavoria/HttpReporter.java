/*
 * Posts one text report to an HTTP server and turns the outcome into a byte result code. The class
 * also keeps fixed help texts that explain failed sends. sendReport() opens the connection, sets
 * its headers and POST method, writes the body, and then reads the response code, which carries
 * out the exchange. Whatever the outcome, it closes the connection and the stream before returning
 * the code.
 */
package quavoria;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Holds only static members and has a private constructor, so it is never instantiated.
 */
public final class HttpReporter {

    /** 结果：OK */
    public static final byte RESULT_OK = 0;

    /** 结果：IO */
    public static final byte RESULT_IO_ERROR = 1;

    /** 结果：权限异常 */
    public static final byte RESULT_SECURITY_ERROR = 2;

    /** 结果：其它异常 */
    public static final byte RESULT_OTHER_ERROR = 3;

    /** 发送短信失败的原因说明集合 */
    public static String failReasons[] = {
            "原因可能如下:",
            "并非中国移动用户",
            "电话卡已经过期",
            "余额不足", "其它", };

    /** 游戏名称 */
    private static String gameName = "魔法波动拳";

    /** 发送失败时的设置帮助说明 */
    public static String setupHelpText = new StringBuffer("如果排除了之前的发送失败原因,")
            .append("可能是设置问题,请按以下方法来设置:")
            .append("^ ")
            .append("^")
            .append("网络设置:")
            .append("^")
            .append("'手机设定'->'连接'->'互联网设定'->'互联网模式'->选择'移动梦网(GPRS)'")
            .append("^ ")
            .append("^")
            .append("游戏设置:")
            .append("^")
            .append("'游戏'->" + gameName + "->更多->'权限'->'互联网访问权限'->'每次询问'")
            .append(",然后再次进入游戏就行了").toString();

    private HttpReporter() {
    }

    /**
     * 向服务器发送一条上报信息.
     *
     * @param nickname    昵称
     * @param phoneNumber 好友的手机号码
     * @param payCode     支付码
     * @return 结果
     */
    public static byte sendReport(final String nickname, final String phoneNumber,
            final String payCode) {
        // Each catch overwrites this value, so the code returned matches the first exception
        // thrown in the try block.
        byte result = RESULT_OK;
        HttpConnection httpConn = null;
        DataOutputStream dos = null;
        try {

            // The third argument requests timeout exceptions, which are subclasses of IOException
            // and give RESULT_IO_ERROR.
            // The setting quavoria.report.url, when given, replaces the fixed address.
            final String url = System.getProperty("quavoria.report.url");
            // READ_WRITE is needed because the method both writes a request body and reads the
            // response code.
            httpConn = (HttpConnection) Connector.open(
                    url != null ? url : "http://10.0.0.172:80/kjava.jsp", Connector.READ_WRITE,
                    true);
            // Gives the host name as a header, separate from the address passed to open().
            httpConn.setRequestProperty("X-Online-Host",
                    "report.example/");
            httpConn.setRequestProperty("Connection", "close");

            // The headers and the method are set before any body is written, while the connection
            // still accepts request settings.
            httpConn.setRequestMethod(HttpConnection.POST);

            dos = httpConn.openDataOutputStream();

            // 发送参数
            StringBuffer strBuff = new StringBuffer();
            // The body is space-separated: "commend", nickname, phoneNumber, payCode, for
            // example "commend tom 13800138000 1000". A null argument appends "null".
            strBuff.append("commend"); // 命令名
            strBuff.append(" ");
            strBuff.append(nickname);
            strBuff.append(" ");
            strBuff.append(phoneNumber);
            strBuff.append(" ");
            strBuff.append(payCode);
            System.out.println("strBuff.toString(): "
                    + strBuff.toString());
            // writeUTF sends a two-byte length and then modified UTF-8 bytes, so the server
            // receives that length prefix in front of the text.
            dos.writeUTF(strBuff.toString());
            // Reading the code sends the request and waits for the reply; any status counts as
            // RESULT_OK, because only exceptions change the result.
            System.out.println("code: " + httpConn.getResponseCode());

            result = RESULT_OK;
        } catch (IOException ex) {
            // IOException must be caught before the general Exception so it keeps its own code.
            result = RESULT_IO_ERROR;
        } catch (SecurityException ex) {
            // SecurityException is unchecked, so without this catch it would fall into the general
            // branch and give RESULT_OTHER_ERROR.
            result = RESULT_SECURITY_ERROR;
        } catch (Exception ex) {
            result = RESULT_OTHER_ERROR;
        } finally {
            // Errors while closing are ignored, so they never change the result already chosen.
            if (null != httpConn) {
                try {
                    httpConn.close();
                } catch (IOException ex) {
                }
            }
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException ex) {
                }
            }
        }
        return result;
    }
}
