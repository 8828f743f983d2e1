/*
 * Exposes byte-array encryption and decryption backed by native functions in the yt_safe library,
 * which is loaded when the class is initialized. Public methods forward to private native ones,
 * using either a built-in key or a caller-supplied key.
 */
package com.brinevik.safe.encrypt;

public class NativeCrypto {
    public static NativeCrypto crypto;
    
    public enum KeyLength {
        key_16, key_24, key_32
    }
    
    /**
     * Creates the shared instance on the first call and returns that instance afterwards.
     */
    public static NativeCrypto getInstance() {
        if (crypto == null) {
            crypto = new NativeCrypto();
        }
        return crypto;
    }
    
    public byte[] decrypt(byte[] encData) {
        return this.invCipher(encData);
    }
    
    public byte[] encrypt(byte[] decData) {
        return this.cipher(decData);
    }
    
    /**
     * The string is converted with the platform default charset before reaching the native key
     * generator.
     */
    public byte[] genCipherKey(String ivStr) {
        return this.genCipherKey(ivStr.getBytes());
    }
    
    public byte[] decrypt(byte[] decData, byte[] key) {
        
        return this.invCipherByKey(decData, key);
    }
    
    public byte[] encrypt(byte[] encData, byte[] key) {
        
        return this.cipherByKey(encData, key);
    }
    
    private native byte[] genCipherKey(byte[] ivNum);
    
    private native byte[] cipher(byte[] message);
    
    private native byte[] invCipher(byte[] message);
    
    public native byte[] getDefaultKey();
    
    private native byte[] cipherByKey(byte[] message, byte[] cipherKey);
    
    private native byte[] invCipherByKey(byte[] message, byte[] cipherKey);
    
    static {
        System.loadLibrary("yt_safe");
    }
}
