/*
 * L2TP kind of VpnInsideProfile. getType always reports VpnType.L2TP, whatever setType has stored
 * in the parent field.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

class VpnL2tpInsideProfile extends VpnInsideProfile {
    
    /**
     * VpnL2tpInsideProfileオブジェクトを作成する
     */
    protected VpnL2tpInsideProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }
    
    @Override
    public VpnType getType() {
        return VpnType.L2TP;
    }
    
    public void setSecret(String secret){
        
    }
    
    public String getSecret(){
        return null;
    }
    
    public boolean isSecretEnabled(){
        return false;
    }

}
