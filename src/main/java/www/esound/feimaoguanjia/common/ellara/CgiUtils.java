/*
 * Turns a CGI command name and a parameter map into a "cmd=...&key=value" request string, and
 * sends it through the NVR SDK's native CGI calls. execute is the main path: it takes cmd, params,
 * handle and useResult2 from a CgiRequest, builds the string without URL encoding and hands it to
 * a native call with the shared timeout. All members are static and keep no state between calls.
 */
package www.esound.feimaoguanjia.common.ellara;

import android.text.TextUtils;

import com.daltavia.nvr.sdk.FosNVRJNI;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import www.esound.feimaoguanjia.device.cgi.CgiRequest;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.constant.Constants;

public class CgiUtils {

    /**
     * build 计算cmd命令字符串,生成请求字符串
     *
     * @param cmd        cgi cmd
     * @param dataParam  参数hash表
     * @param needEncode 是否对参数值进行URL编码
     * @return 返回 CGI命令字符串
     */
    private static String buildCgiCommand(String cmd, HashMap<String, String> dataParam, boolean needEncode) {
        // The result always starts with cmd= and the command as given, and parameters follow, so a
        // null or empty map yields just "cmd=<cmd>".
        StringBuilder orderString = new StringBuilder("cmd=");
        Iterator<Map.Entry<String, String>> iter;
        orderString.append(cmd);

        if (dataParam != null) {
            // Pairs come out in HashMap iteration order, not insertion order; for example, command
            // "reboot" with {a=1} gives "cmd=reboot&a=1".
            iter = dataParam.entrySet().iterator();
            try {
                if (needEncode) {
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String key = entry.getKey();
                        String val;
                        // Form encoding turns a space into + and a literal + into %2B, so the
                        // replace below only rewrites spaces: "a b" becomes "a+b", then "a%20b".
                        val = URLEncoder.encode(entry.getValue(), "UTF-8");
                        // 将val中可能出现的+号转化为URL  %20则不会造成 URL冲突
                        val = val.replaceAll("\\+", "%20");
                        orderString.append("&");
                        orderString.append(key);
                        orderString.append("=");
                        orderString.append(val);
                    }
                } else {
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        orderString.append("&");
                        orderString.append(entry.getKey());
                        orderString.append("=");
                        orderString.append(entry.getValue());
                    }
                }
            } catch (Exception e) {
                // Any exception while building also clears the cmd part, so the method returns an
                // empty string; sendCommand tests for that with TextUtils.isEmpty.
                orderString.setLength(0);
                Logger.error("CGIUtils", "generateCGIOrder exception,cmd=" + cmd);
                e.printStackTrace();
            }
        }
        return orderString.toString();
    }

    public static org.json.JSONObject sendCommand(int connectID, String cmd, HashMap<String, String> dataParam) {
        String cgiString = buildCgiCommand(cmd, dataParam, false);
        Logger.debug("CGIUtils", "CGI string=" + cgiString);
        org.json.JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(cgiString)) {
            Integer succ = new Integer(-1);
        }
        return jsonObject;
    }

    /**
     * 执行CGI
     */
    public static com.daltavia.nvr.sdk.CgiParam execute(CgiRequest request) {
        Integer succ = new Integer(-1);
        com.daltavia.nvr.sdk.CgiParam param = new com.daltavia.nvr.sdk.CgiParam();
        // Values go unencoded, so any & or = inside a value reaches the device as is.
        String cmdStr = buildCgiCommand(request.cmd, request.params, false);
        Logger.debug("CGIUtils", "cmdStr--->>>" + cmdStr);
        // useResult2 picks GetCGIResult2 over GetCGIResult; both get the same string, param, succ
        // and Constants.CGI_TIMEOUT.
        if (request.useResult2) {
            FosNVRJNI.GetCGIResult2(request.handle, cmdStr, param, succ, Constants.CGI_TIMEOUT);
        } else {
            FosNVRJNI.GetCGIResult(request.handle, cmdStr, param, succ, Constants.CGI_TIMEOUT);
        }
        Logger.debug("CGIUtils", "sendCGI-->>" + request.cmd + ",,result--->>>" + param.command);
        // The same param object handed to the native call is returned, and its command field is
        // what was logged above.
        return param;
    }
}
