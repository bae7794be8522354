/*
 * Reads static IP settings out of a WifiConfiguration by reflecting on its ipAssignment and
 * linkProperties fields, and packs them into a StaticIpAddrInfoImpl. read delegates to the nested
 * reflection helper. The helper first decides whether the assignment is STATIC, then pulls the
 * first link address and its prefix length, the first gateway, and up to two DNS servers. Which
 * field holds the gateways depends on the running API level.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 実装クラス<br>
 *
 */
class WifiStaticIpAddrInfoReaderImpl implements WifiStaticIpAddrInfoReader {

    private static final String TAG = WifiStaticIpAddrInfoReaderImpl.class.getName();
    
    
    private WifiConfiguration mWifiConfiguration = null;
    
    public WifiStaticIpAddrInfoReaderImpl(WifiConfiguration configuration){
        if(configuration == null){
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = configuration;
    }

    @Override
    public StaticIpAddrInfo read() {
        SdkLog.i(TAG,"ENTER read");
        
        return ReflectiionStaticIpAddrInfoReader.read(mWifiConfiguration);
    }
    
    /**
     * リフレクションを使って固定IPアドレス情報の取得を行う。<br>
     *
     */
    private static class ReflectiionStaticIpAddrInfoReader extends Reflector{
        /**
         * Field names looked up reflectively on WifiConfiguration, on its link properties object
         * and on each link address; they must match the field names on the running platform
         * exactly.
         */
        private static final String FIELD_IPASSIGNMENT = "ipAssignment";
        private static final String FIELD_LINKPROPERTIES = "linkProperties";
        private static final String FIELD_LINKPROPERTIES_MLINKADDRESSES = "mLinkAddresses";
        private static final String FIELD_LINKPROPERTIES_MDNSES = "mDnses";
        
        private static final String FIELD_LINKADDRESS_ADDRESS = "address";
        private static final String FIELD_LINKADDRESS_PREFIXLENGTH = "prefixLength";
        // APIレベル14未満
        private static final String FIELD_LINKPROPERTIES_MGATEWAYS = "mGateways";
        // APIレベル14以上
        private static final String FIELD_LINKPROPERTIES_MGATEWAY = "mGateway";
        private static final String FIELD_LINKPROPERTIES_MROUTES = "mRoutes";
        
        /**
         * 固定IPかどうかを判定する。<br>
         * 
         * @param configuration Wi-Fi設定
         * @return 
         *          true ... 固定IPアドレスで設定されている
         *          false .... DHCP等で設定されている
         */
        private static boolean isStatic(WifiConfiguration configuration){
            // The ipAssignment value is compared by its string form, so only a value whose
            // toString is exactly "STATIC" counts as static; any other value, such as DHCP, yields
            // false.
            Object isAssignmentObj = getObjectWithCheckNull(configuration, FIELD_IPASSIGNMENT);
            
            return isAssignmentObj.toString().equals("STATIC");
        }
        
        /**
         * 固定IPアドレス情報を読み込む。<br>
         * @param configuration Wi-Fi設定
         * @return 固定IPアドレス情報
         */
        private static StaticIpAddrInfo read(WifiConfiguration configuration){
            StaticIpAddrInfo info = null;
            // A non-static configuration yields an info marked not static with every address null,
            // so callers must check the flag before using the addresses.
            if(!isStatic(configuration)){
                info = new StaticIpAddrInfoImpl(false,null,null,null,null,null);
            }
            else{
                InetAddress ipAddress = null;
                InetAddress netMask = null;
                InetAddress defaultGateway = null;
                // Two slots for primary and secondary DNS; a slot that is not filled below stays
                // null.
                InetAddress[] dns = {null,null};
                
                Object linkPropertiObj = getObjectWithCheckNull(configuration, FIELD_LINKPROPERTIES);
                
                List<?> linkAddresses = (List<?>)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MLINKADDRESSES, List.class);
                // Only the first link address is used; with an empty list the IP address and
                // netmask stay null.
                if(!linkAddresses.isEmpty()){
                    Object linkAddressObj = linkAddresses.get(0);
                    
                    Object address = getObject(linkAddressObj, FIELD_LINKADDRESS_ADDRESS);
                    Object prefix = getObject(linkAddressObj, FIELD_LINKADDRESS_PREFIXLENGTH);
                    
                    // Each value is taken only if it has the expected type, so a value of another
                    // type leaves that part null.
                    if(address != null && address instanceof InetAddress){
                        ipAddress = (InetAddress)address;
                    }
                    if(prefix != null && prefix instanceof Integer) {
                        // The stored prefix length is turned into a dotted mask, e.g. 24 becomes
                        // 255.255.255.0.
                        netMask = prefixLengthToInetAddress((Integer)prefix);
                    }
                }
                
                List<?> geteways;

                // From ICS on, gateways are held inside route objects in mRoutes, so each route's
                // mGateway is collected into a list in route order. Earlier levels keep the
                // addresses directly in mGateways.
                if (android.os.Build.VERSION.SDK_INT >= ApiVersion.API_VERSION_ICS) {
                    List<?> l = (List<?>)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MROUTES, List.class);
                    List<Object> gwList = new ArrayList<Object>();
                    Iterator<?> i = l.iterator();
                    while(i.hasNext()) {
                        Object routerInfo = i.next();
                        Object gateWayInfo = Reflector.getObject(routerInfo,FIELD_LINKPROPERTIES_MGATEWAY);
                        gwList.add(gateWayInfo);
                    }
                    geteways = gwList;
                }
                else {
                    geteways = (List<?>)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MGATEWAYS, List.class);
                }
                // Only the first gateway is reported, and only if it is an InetAddress; otherwise
                // defaultGateway stays null.
                if(!geteways.isEmpty() && geteways.get(0) instanceof InetAddress){
                    defaultGateway = (InetAddress)geteways.get(0);
                }
                
                List<?> dnses = (List<?>)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MDNSES, List.class);
                Iterator<?> it = dnses.iterator();
                
                // Fills the slots in list order and stops after two. An entry that is not an
                // InetAddress still uses up a slot, leaving it null, so a third entry is never
                // reached.
                for(int i = 0; i < dns.length && it.hasNext(); i++){
                    Object obj = it.next();
                    if(obj instanceof InetAddress){
                        dns[i] = (InetAddress)obj;
                    }
                }
                
                // The argument order is static flag, IP address, gateway, netmask, primary DNS,
                // secondary DNS; note that gateway comes before netmask.
                info = new StaticIpAddrInfoImpl(true,ipAddress,defaultGateway,netMask,dns[0],dns[1]);
                
            }
            
            return info;
        }
        
        /**
         * prefixLength形式のサブネットマスクをInetAddress形式のサブネットマスクに変換する。<br>
         * 
         * @param prefixLenght prefixLength形式のサブネットマスク
         * @return InetAddress形式のサブネットマスク
         * @throws AssertException 
         *              サブネットマスクのInetAddressへの設定に失敗した場合
         */
        private static InetAddress prefixLengthToInetAddress(int prefixLenght){
             byte[] byteAddr = {0,0,0,0};
             for(int i = 0; i < (4 * 8) ; i++){
                 int index = i / 8;
                 if(i < prefixLenght){
                     // 各バイトの上位ビットから立てる
                     byteAddr[index] |=  (1 << (7 - (i % 8)) );
                 }
             }
             
             InetAddress addr = null;
            try {
                addr = InetAddress.getByAddress(byteAddr);
            } catch (UnknownHostException e) {
                // getByAddress rejects only arrays of illegal length, and this array always has
                // four bytes, so a failure here is treated as an assertion.
                throw new AssertException(e);
            }
             
            return addr;
        }
        
    }
}
