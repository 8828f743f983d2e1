/*
 * Loads the native library when the class is first initialized, then exposes three native
 * byte-array methods, reachable directly or through a lazily created shared instance.
 */
package com.brinevik.android.widget.keyboard.crypto;

final class NativeCrypto {

    static {
        System.loadLibrary("YTKeyboard");
    }

    private static NativeCrypto instance;

    public NativeCrypto(){

    }

    public static NativeCrypto getInstance(){
        if(instance==null){
            instance = new NativeCrypto();
        }
        return instance;
    }


    public native byte[] cipherByKey(byte[] message, byte[] key);

    public native byte[] invCipherByKey(byte[] message, byte[] key);

    public native byte[] genCipherKey(byte[] contextvector);


}
