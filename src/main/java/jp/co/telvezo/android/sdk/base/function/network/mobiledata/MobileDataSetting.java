package jp.co.telvezo.android.sdk.base.function.network.mobiledata;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * Interface to control mobile data network's availability.
 */
public interface MobileDataSetting {

    /**
      * Retrieve the availability of the mobile data network.
      *
      * @return {@code true} if mobile data network is enabled, otherwise
      * {@code false}.
      */
    public boolean isEnabled();

    /**
      * Enable mobile data network.
      * If not permited, SystemUnsignedException will be thrown.
      * 
      * @throws SystemUnsignedException 
      * cannot set enabled because of security reason.
      */
    public void enable() throws SystemUnsignedException;

    /**
      * Disable mobile data network.
      * If not permited, SystemUnsignedException will be thrown.
      * 
      * @throws SystemUnsignedException 
      * cannot set disabled because of security reason.
      */
    public void disable() throws SystemUnsignedException;

}
