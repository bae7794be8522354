/*
 * Reports traffic byte counts. Mobile counts come from static android.net.TrafficStats methods
 * called by name through reflection. Wi-Fi counts are read from the first line of kernel
 * statistics files, trying wlan0 first and then eth0. Each failure is printed and turned into a
 * null result, so callers must treat null as an unknown count.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ネットワークトラフィックの統計情報を取得する。
 * この機能はAPIレベル8以上のデバイスのみで利用可能である。
 * インスタンス生成は、NetStatisticsFactoryを使うこと
 */
class NetStatisticsImpl implements NetStatistics {
    private static final String TAG = NetStatisticsImpl.class.getSimpleName();

    /**
     * Calls any no-argument static method of TrafficStats by name; the two mobile getters are its
     * only callers here.
     */
    private Long getMobileBytes(String methodName) {
        Long bytes = null;
        try {
            Class<?> clazz = Class.forName("android.net.TrafficStats");
            Method method = clazz.getMethod(methodName, (Class[])null);
            Class<?> returnType = method.getReturnType();
            // Only a primitive long return type is accepted; invoke boxes that value, so the cast
            // to Long holds. Any other type leaves bytes null.
            if (returnType.equals(long.class)) {
                // The receiver is null because the method is static.
                bytes = (Long)method.invoke(null, (Object[])null);
            }
            else {
                SdkLog.w(TAG, "unknown return type.");
            }
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public Long getMobileTxBytes() {
        return getMobileBytes("getMobileTxBytes");
    }

    @Override
    public Long getMobileRxBytes() {
        return getMobileBytes("getMobileRxBytes");
    }

    /**
     * ファイルの先頭行から通信量を読み込む。
     * 読み込みに失敗した場合はnullを返す。
     */
    protected Long readBytesFromFile(String fileName) {
        Long bytes = null;
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(fileName);
            br = new BufferedReader(fr);
            // Only the first line is parsed: a file holding "1048576" yields 1048576, while an
            // empty file makes readLine return null, parseLong throws NumberFormatException, and
            // the result is null.
            String buf = br.readLine();
            bytes = Long.parseLong(buf);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        finally {
            // br is still null if opening the file failed, so there is nothing to close.
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    @Override
    public Long getWifiTxBytes() {
        Long result = readBytesFromFile("/sys/class/net/wlan0/statistics/tx_bytes");
        // A null from wlan0, from a missing file or unparsable text, is the only trigger for the
        // eth0 attempt; if both fail, null is returned.
        if (result == null) {
            result = readBytesFromFile("/sys/class/net/eth0/statistics/tx_bytes");
        }
        SdkLog.v(TAG, "Wi-Fi Tx Bytes =" + result);
        return result;
    }

    @Override
    public Long getWifiRxBytes() {
        Long result = readBytesFromFile("/sys/class/net/wlan0/statistics/rx_bytes");
        // Same fallback order as getWifiTxBytes, applied to the receive counters.
        if (result == null) {
            result = readBytesFromFile("/sys/class/net/eth0/statistics/rx_bytes");
        }
        SdkLog.v(TAG, "Wi-Fi Rx Bytes =" + result);
        return result;
    }
}
