/*
 * Static helpers for a BungeeCord plugin. They read the client IP from ping and pre-login events,
 * map a name to a string by character class, read the current time, decode text with a key taken
 * from the caller, and copy a bundled resource into the data folder once. The instance only holds
 * a no-op callback. None of the static methods share state.
 */
package cn.evtadex.AntiFakePlayer;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * 插件工具类，提供各种工具方法和特殊功能
 * 包含IP地址处理、字符串解码、名称规范化等功能
 */
public final class PluginUtils {
    // 空回调
    private Runnable callback;

    // 构造函数 - 初始化回调函数
    public PluginUtils() {
        this.callback = () -> {};
    }

    // 获取回调函数
    public Runnable getCallback() {
        return this.callback;
    }

    /**
     * 从ProxyPingEvent获取IP地址
     * @param event 代理ping事件
     * @return 客户端IP地址字符串
     */
    public static String getPingIp(ProxyPingEvent event) {
        return event.getConnection().getAddress().getAddress().getHostAddress();
    }

    /**
     * 规范化玩家名 - 对不同类型的字符进行编码
     * @param name 原始玩家名
     * @return 规范化后的名称字符串
     */
    public static String normalizeName(String name) {
        // 使用StringBuilder构建结果字符串
        StringBuilder builder = new StringBuilder();
        
        // 遍历名称的每个字符，根据字符类型进行编码
        for (char c : name.toCharArray()) {
            // 数字字符编码
            if (c >= '0' && c <= '9') {
                // Each character becomes one decoded fragment chosen only by its ASCII class, so
                // names of the same shape give the same result. For example, any two names made of
                // three lowercase letters and then a digit map to the same string.
                builder.append(StringDecoder2.decode(""));
            // 大写字母编码
            } else if (c >= 'A' && c <= 'Z') {
                builder.append(StringDecoder2.decode(""));
            // 小写字母编码
            } else if (c >= 'a' && c <= 'z') {
                builder.append(StringDecoder2.decode(""));
            // 其他字符编码
            } else {
                // Anything other than an ASCII digit or letter, including underscores and
                // non-ASCII characters, falls into this branch.
                builder.append(StringDecoder2.decode(""));
            }
        }

        // 返回规范化后的名称字符串
        return builder.toString();
    }

    // 获取当前时间的毫秒时间戳
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 特殊文本解码函数 - 使用异或操作和密钥来解码文本
     * 此方法使用调用者的类名和方法名作为密钥
     * @param string 要解码的字符串
     * @return 解码后的字符串
     */
    public static String revealText(String string) {
        // 获取调用栈信息，用于生成密钥
        StackTraceElement trace = new RuntimeException().getStackTrace()[1];
        // The key is the caller's class name followed by its method name, taken from frame 1 of a
        // new stack trace, so the same input decodes differently from different call sites.
        String key = new StringBuffer(trace.getClassName()).append(trace.getMethodName()).toString();

        //准备密钥
        int a = key.length() - 1;
        int b = (2 ^ 5) << 4 ^ 5;

        // 获取字符串长度
        int kl = string.length();
        char[] decoded = new char[kl];
        int k1 = 2 << 3 ^ 1;
        int k2 = (3 ^ 5) << 4 ^ (2 ^ 5) << 1;

        // 从末尾开始每两个字符使用同一个密钥字符
        int t = a;
        int p = a;
        int i = kl - 1;
        // Characters are handled from the end. The last character is XORed with one constant and
        // the key character at t, and the one before it with another constant and the same key
        // character. Then t steps back, wrapping to the key's last index when it drops below zero.
        while (i >= 0) {
            decoded[i] = (char) (k2 ^ (string.charAt(i) ^ key.charAt(t)));
            i--;
            if (i < 0) {
                break;
            }
            decoded[i] = (char) (k1 ^ (string.charAt(i) ^ key.charAt(t)));
            i--;
            t--;
            if (t < 0) {
                t = p;
            }
        }

        // The output always has exactly one char for each input char.
        return new String(decoded);
    }

    //解压资源文件到数据文件夹
    public static File extractResource(Plugin plugin, String resource) {
        File folder = plugin.getDataFolder();
        //如果文件夹不存在，创建它
        if (!folder.exists()) {
            folder.mkdir();
        }

        //构建目标文件
        File resourceFile = new File(folder, resource);
        // Any exception while creating or copying is printed, and the File is still returned
        // whether or not it holds data.
        try {
            //如果文件不存在，从资源中提取
            if (!resourceFile.exists()) {
                resourceFile.createNewFile();
                try (InputStream in = plugin.getResourceAsStream(resource);
                        OutputStream out = new FileOutputStream(resourceFile);) {
                    ByteStreams.copy(in, out);
                }
            }
        }
        catch (Exception e) {
            //如果发生异常，打印堆栈跟踪
            e.printStackTrace();
        }
        return resourceFile;
    }

    //获取登录事件中的IP地址
    public static String getIp(PreLoginEvent event) {
        // Same address lookup as getPingIp, applied to the connection of a pre-login event.
        return event.getConnection().getAddress().getAddress().getHostAddress();
    }
}
