/*
 * Writes static IP settings into a WifiConfiguration, or switches it back to DHCP, by reflecting
 * on its ipAssignment and linkProperties fields. write checks its argument and hands the five
 * addresses to the nested helper. The helper first sets the assignment to STATIC, then replaces
 * the link address, gateway and DNS lists in place. clear only sets the assignment to DHCP.
 * Reflection failures while switching the assignment are logged and rethrown as
 * OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 実装クラス<br>
 *
 */
class WifiStaticIpAddrInfoWriterImpl implements WifiStaticIpAddrInfoWriter {

    private static final String TAG = WifiStaticIpAddrInfoWriterImpl.class.getName();
    
    private WifiConfiguration mWifiConfiguration = null;
    
    /**
     * Fully qualified name of the class instantiated reflectively with (InetAddress, int) to hold
     * the IP address and its prefix length.
     */
    private static final String LINK_ADDRESS_CLASS_FQDN = "android.net.LinkAddress";
    
    public WifiStaticIpAddrInfoWriterImpl(WifiConfiguration configuration){
        if(configuration == null){
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = configuration;
    }
    
    @Override
    public void write(StaticIpAddrInfo info) {
        SdkLog.i(TAG,"ENTER write");
        
        if(info == null){
            throw new IllegalArgumentException("StaticIpAddrInfo is null");
        }
        // The getters are unpacked here so the helper works on plain addresses; null addresses
        // inside info are passed through as they are.
        ReflectionStaticIpWriter.write(mWifiConfiguration,
                info.getIpAddress(),
                info.getDefaultGateway(),
                info.getNetMask(),
                info.getPrimaryDns(),
                info.getSecondaryDns());
    }

    @Override
    public void clear() {
        SdkLog.i(TAG,"ENTER clear");
        ReflectionStaticIpWriter.clear(mWifiConfiguration);
    }
    

    private static class ReflectionStaticIpWriter extends Reflector{
        
        private static final String FIELD_IPASSIGNMENT = "ipAssignment";
        private static final String FIELD_LINKPROPERTIES = "linkProperties";
        private static final String FIELD_LINKPROPERTIES_MLINKADDRESSES = "mLinkAddresses";
        private static final String FIELD_LINKPROPERTIES_MDNSES = "mDnses";
        // APIレベル14未満
        private static final String FIELD_LINKPROPERTIES_MGATEWAYS = "mGateways";
        // APIレベル14以上
        private static final String FIELD_LINKPROPERTIES_MROUTES = "mRoutes";
        /**
         * Route class built with a single InetAddress gateway on ICS and later, where gateways
         * live in mRoutes.
         */
        private static final String CLASS_ROUTEINFO = "android.net.RouteInfo";
        
        static void setEnabled(WifiConfiguration configuration, boolean isEnabled){
            try {
                Object ipAssignmentObj = getObjectWithCheckNull(configuration,FIELD_IPASSIGNMENT);
                

                // The target value is found by scanning every field declared on the assignment
                // object's class and matching the string form of each field's value, so the
                // value's class is never named in code.
                Field[] ipAssignmentSettingValues = ipAssignmentObj.getClass().getDeclaredFields();
                
                boolean isGet = false;
                
                Object settingValueObj = null;
                for(Field settingValue : ipAssignmentSettingValues) {
                    settingValue.setAccessible(true);
                    settingValueObj = settingValue.get(ipAssignmentObj);
                    
                    String settingValueName = settingValueObj.toString();
                    // STATIC is searched for when enabling and DHCP when disabling. The loop stops
                    // at the first match, so settingValueObj holds that value.
                    if(isEnabled && settingValueName.equals("STATIC")){
                        isGet = true;
                        break;
                    }
                    else if(!isEnabled && settingValueName.equals("DHCP")){
                        isGet = true;
                        break;
                    }
                }
                
                // If no declared value matches, setObject is never reached, the assignment is left
                // unchanged, and OperationException is thrown.
                if(!isGet){
                    SdkLog.e(TAG,"unget target settingValueObj");
                    throw new OperationException();
                }
                
                setObject(configuration,FIELD_IPASSIGNMENT,settingValueObj);
                
            } catch (SecurityException e) {
                // Reflection errors are logged and wrapped, so callers of setEnabled see
                // OperationException.
                SdkLog.e(TAG,e.getMessage());
                throw new OperationException(e);
            } catch (IllegalArgumentException e){
                SdkLog.e(TAG,e.getMessage());
                throw new OperationException(e);
            } catch (IllegalAccessException e){
                SdkLog.e(TAG,e.getMessage());
                throw new OperationException(e);
            }
        }
        
        
        public static void clear(WifiConfiguration configuration){
            
            // Only the assignment is switched to DHCP; stored addresses, gateways and DNS entries
            // stay in the link properties.
            setEnabled(configuration, false);
        }
        public static void write(WifiConfiguration configuration, InetAddress ipAddress,
                InetAddress defaultGateway, InetAddress subnetMask,
                InetAddress primaryDns, InetAddress secondaryDns){
            
            // The assignment is switched first, so if this throws, nothing in the link properties
            // has been touched yet.
            setEnabled(configuration, true);
            
            Object linkPropertiObj = getObjectWithCheckNull(configuration, FIELD_LINKPROPERTIES);
            
            List linkAddresses = (List)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MLINKADDRESSES,List.class);

            Class<?>[] types = {InetAddress.class,int.class};
            Object[] args = {ipAddress,getPrefixLength((Inet4Address) subnetMask)};
            
            // The new link address is built before the existing list is cleared, so if creation
            // throws, the old entry stays in place.
            Object newLinkAddress = createObject(LINK_ADDRESS_CLASS_FQDN,types,args);
            
            if(!linkAddresses.isEmpty()){
                linkAddresses.clear();
            }
            // After this the list holds exactly one link address.
            linkAddresses.add(newLinkAddress);
            
            List gateways;
            // From ICS on, the gateway goes into mRoutes wrapped in a RouteInfo; earlier levels
            // keep bare addresses in mGateways.
            if(android.os.Build.VERSION.SDK_INT >= ApiVersion.API_VERSION_ICS){
                gateways = (List)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MROUTES,List.class);
            }
            else{
                gateways = (List)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MGATEWAYS,List.class);
            }
            
            if(!gateways.isEmpty()){
                gateways.clear();
            }
            
            if(android.os.Build.VERSION.SDK_INT >= ApiVersion.API_VERSION_ICS){
                Class<?>[] routerType = {InetAddress.class};
                Object[] routerArgs = {defaultGateway};
                Object routerInfoInstance = createObject(CLASS_ROUTEINFO,routerType, routerArgs);
                gateways.add(routerInfoInstance);
            }
            else{
                gateways.add(defaultGateway);
            }
            
            List dnses = (List)getObjectWithCheckType(linkPropertiObj, FIELD_LINKPROPERTIES_MDNSES,List.class);
            
            if(!dnses.isEmpty()){
                dnses.clear();
            }
            
            // Both DNS entries are added as given, so the list always ends with two entries, even
            // when the secondary is null.
            dnses.add(primaryDns);
            dnses.add(secondaryDns);
        }
        
        private static int getPrefixLength(Inet4Address address) {
            byte[] byteAddr = address.getAddress();
            int length = 0;
            
            for(byte bt: byteAddr){
                for(int i = 0; i < 8 ; i++){
                    // 各バイトの上位ビットから数える
                    int bit = (bt >>> (7 - i)) & 1; 
                    if(bit  == 1){
                        length++;
                    }
                    else{
                        return length;
                    }
                }
            }
            
            // Reached only when all 32 bits are set, giving 32.
            return length;
        }
    }
}
