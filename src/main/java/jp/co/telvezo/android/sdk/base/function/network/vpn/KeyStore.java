/*
 * Stores and reads keystore entries through two routes. One route calls the platform
 * android.security.KeyStore by reflection; the other writes requests straight to the reserved
 * "keystore" local socket. The constructor obtains the platform instance and copies its NO_ERROR
 * and PROTOCOL_ERROR constants. saw and get forward to the platform methods of the same name. put
 * and delete UTF-8 encode their strings and send a single request through execute, then report
 * success by checking the mError value that execute leaves behind.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * android.security.KeyStoreにリフレクションでアクセスする。
 */
class KeyStore {
    // Read from android.security.KeyStore when an instance is created.
    private static int NO_ERROR;
    /**
     * Default failure code that execute writes into mError before each request, so every exit that
     * does not record a server status reports this value.
     */
    private static int PROTOCOL_ERROR;
    
    private static final String TAG = KeyStore.class.getName();

    /**
     * Each execute call opens a new connection to this address and closes it again.
     */
    private static final LocalSocketAddress sAddress = new LocalSocketAddress(
            "keystore", LocalSocketAddress.Namespace.RESERVED);

    /**
     * Platform keystore object from getInstance; the constructor guarantees it is non-null, and
     * every reflective call uses it as the receiver.
     */
    private Object mKeyStoreImpl;

    /**
     * Outcome of the most recent execute call, compared with NO_ERROR by put and delete.
     */
    private int mError;
    
    public KeyStore() {
        mKeyStoreImpl = getInstance();
        // getInstance returns null on any reflection failure, not only a missing class, and every
        // such case ends here in OperationException.
        if (mKeyStoreImpl == null) {
            SdkLog.e(TAG, "android.security.KeyStore is unavailable");
            throw new OperationException(new ClassNotFoundException("android.security.KeyStore"));
        }
        // Must run after mKeyStoreImpl is set, because getErrorCode reads the fields through that
        // object's class.
        NO_ERROR = getErrorCode("NO_ERROR");
        PROTOCOL_ERROR = getErrorCode("PROTOCOL_ERROR");
        mError = NO_ERROR;
    }

    public String[] saw(String keyPrefix) {
        return invoke("saw", new Class<?>[] {String.class}, new Object[] {keyPrefix});
    }

    public byte[] get(String key) {
        return invoke("get", new Class<?>[] {String.class}, new Object[] {key});
    }

    /**
     * Looks up the static getInstance by name, makes it accessible and invokes it with a null
     * receiver; each caught exception is printed and the method returns null.
     */
    public static Object getInstance() {
        Object instance = null;

        try {
            Class<?> mClass = Class.forName("android.security.KeyStore");
            Method getInstance = mClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);

            instance =  getInstance.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    private <T> T invoke(String methodName, Class<?>[] parameterTypes, Object[] params) {
        T retValue = null;

        try {
            // getDeclaredMethod only sees methods declared on the exact runtime class, not
            // inherited ones; the cast to T is unchecked, so a wrong type fails later at the
            // caller.
            Method method = mKeyStoreImpl.getClass().getDeclaredMethod(methodName, parameterTypes);
            retValue = (T) method.invoke(mKeyStoreImpl, params);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }

        return retValue;
    }
    
    private int getErrorCode(String field) {
        try {
            // getField finds public fields, inherited ones included; for a static field getInt
            // ignores the receiver argument.
            Field mField = mKeyStoreImpl.getClass().getField(field);
            int errorCode = mField.getInt(mKeyStoreImpl);
            
            return errorCode;
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (OperationException e) {
            SdkLog.e(TAG, "got OperationException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        }
    }

    public boolean put(String key, String value) {
        // A null key or value throws NullPointerException in getBytes before any socket work.
        return put(getBytes(key), getBytes(value));
    }

    private boolean put(byte[] key, byte[] value) {
        // Sends command byte 'i'; this returns true only if execute read a complete reply that
        // began with NO_ERROR.
        execute('i', key, value);
        return mError == NO_ERROR;
    }

    private boolean delete(byte[] key) {
        execute('d', key);
        return mError == NO_ERROR;
    }

    public boolean delete(String key) {
        return delete(getBytes(key));
    }
    
    @SuppressWarnings("null")
    private ArrayList<byte[]> execute(int code, byte[]... params) {
        ArrayList<byte[]> result = null;
        // Each request is the command byte followed by every parameter as a 2-byte big-endian
        // length and its bytes; for a 300-byte key that header is 0x01, 0x2C.
        mError = PROTOCOL_ERROR;

        // Reject null or oversized parameters.
        for (byte[] param : params) {
            // A length above 65535 cannot fit in two bytes, so the request is refused with null
            // and mError left at PROTOCOL_ERROR.
            if (param == null || param.length > 0xFFFF) {
                return null;
            }
        }

        LocalSocket socket = new LocalSocket();
        try {
            socket.connect(sAddress);
            OutputStream out = socket.getOutputStream();
            // write(int) sends only the low 8 bits, so the char code goes out as one byte.
            out.write(code);

            for (byte[] param : params) {
                out.write(param.length >> 8);
                out.write(param.length);
                out.write(param);
            }

            out.flush();
            // Half-closing the output marks the end of the request while the socket stays open for
            // the reply.
            socket.shutdownOutput();

            InputStream in = socket.getInputStream();
            int error = in.read();
            if (error != NO_ERROR) {
                // -1 means the stream ended before any status arrived, which keeps PROTOCOL_ERROR;
                // any other byte is stored as the server's code.
                if (error != -1) {
                    mError = error;
                }
                return result;
            }

            // Read the result.
            result = new ArrayList<byte[]>();
            while (true) {
                int number = in.read();
                // End of stream at a length boundary ends the reply normally.
                if (number == -1) {
                    break;
                }
                int length = in.read();
                // End of stream after only the first length byte means a truncated entry, so the
                // whole result becomes null.
                if (length == -1) {
                    result = null;
                    return result;
                }

                // Rebuilds the length from its two bytes, e.g. number 1 and length 0x2C give a
                // 300-byte array.
                byte[] value = new byte[(number << 8) | length];
                for (int i = 0; i < value.length;) {
                    // read may return fewer bytes than asked, so the loop keeps reading until the
                    // array is full and fails with null on end of stream.
                    int n = in.read(value, i, value.length - i);
                    if (n == -1) {
                        result = null;
                        return result;
                    }
                    i += n;
                }
                result.add(value);
            }
            // The only place mError becomes NO_ERROR, which requires the whole reply to have been
            // read.
            mError = NO_ERROR;
            return result;
        } catch (IOException e) {
            result = null;
            return result;
        } finally {
            // Runs on every exit after the socket is created, early returns included.
            try {
                socket.close();
            } catch (IOException e) {
                // ignore, just a close.
            }
        }
    }

    private static byte[] getBytes(String text) {
        try {
            // UTF-8 is a charset every Java platform must support.
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
