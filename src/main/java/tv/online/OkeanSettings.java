/*
 * Typed getters and setters over the private SharedPreferences file "UserInfo". Each setter writes
 * one key with apply, which saves in the background, and each getter returns a fixed default when
 * its key is missing. The no-argument constructor reads OceanApp.instance, so it works only after
 * OceanApp.onCreate has run; the Context constructor has no such limit.
 */
package tv.online;

import android.content.Context;
import android.content.SharedPreferences;

public class OkeanSettings {
    private SharedPreferences settings;

    public OkeanSettings(Context context){
        settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public OkeanSettings(){
        settings = OceanApp.instance.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public boolean isSawHiDialog(int version){
        // The version is part of the key, e.g. version 3 reads "isSouwHiDialog3", so each version
        // keeps its own flag.
        return settings.getBoolean("isSouwHiDialog" + version, false);
    }

    public void sawHiDialog(int version){
        settings.edit().putBoolean("isSouwHiDialog" + version, true).apply();
    }


    public String getParentPass(){
        // Returns a fixed default until setNewParentPass stores a password.
        return settings.getString("parentPassword", "0000");
    }

    public void setNewParentPass(String pass){
        settings.edit().putString("parentPassword", pass).apply();
    }

    public void enableParentControl(Boolean isEnabled){
        settings.edit().putBoolean("parentControl", isEnabled).apply();
    }

    public boolean isParentControlEnabled(){
        return settings.getBoolean("parentControl", false);
    }

    public void setOldChannel(int id){
        settings.edit().putInt("Oldchannel", id).apply();
    }

    public int getOldChannel(){
        // -1 means no channel has been saved yet.
        return  settings.getInt("Oldchannel", -1);
    }

    public int getZoomType(){
        return settings.getInt("s_zoomtype", 3);
    }

    public void setZoomType(int i){
        settings.edit().putInt("s_zoomtype", i).apply();
    }

    public int getDefaultGroupId() {
        return settings.getInt("groupid", 0);
    }

    public void setDefaultGroupId(int groupId) {
        settings.edit().putInt("groupid", groupId).apply();
    }

    // UdpPort
    public int getUdpPort(){
        return settings.getInt("udppport", 0);
    }

    public void setUdpPort(int port){
        settings.edit().putInt("udppport", port).apply();
    }
    // UserHash
    public String getUserHash(){
        // Returns a fixed default when no hash is stored; use isHaveUserHash to tell a stored hash
        // from that default.
        return settings.getString("has", "1234567890123456");
    }

    public void setUserHash(String hash){
        settings.edit().putString("has", hash).apply();
    }

    public boolean isHaveUserHash(){
        return settings.contains("has");
    }

    public void removeUserHash(){
        // After this, isHaveUserHash returns false and getUserHash falls back to the default.
        settings.edit().remove("has").apply();
    }

    // UserName
    public void setUserLogin(String userName){
        settings.edit().putString("userName", userName).apply();
    }

    public String getUserLogin(){
        return settings.getString("userName", "");
    }

    // license agreement
    public boolean isAgreeWithLicense(){
        return settings.getBoolean("License", false);
    }

    public void setAgreeWithLicense(boolean value){
        settings.edit().putBoolean("License", value).apply();
    }

    // speed type
    public void setBitrate(int value){
        // Stored under the key "s_speedtype"; getBitrate returns 0 until a value is set.
        settings.edit().putInt("s_speedtype", value).apply();
    }

    public int getBitrate(){
        return settings.getInt("s_speedtype", 0);
    }
}
