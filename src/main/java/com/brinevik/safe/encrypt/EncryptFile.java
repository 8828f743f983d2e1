/*
 * Encrypts or decrypts a file with a byte substitution keyed by a permutation of the 256 byte
 * values. encryptFile and decryptFile open the input, create the output file and any missing
 * parent folders, then pass both streams to cipherStream, which builds the permutation and
 * rewrites the data in 1024-byte blocks through transformBlock. The block transform undoes itself,
 * so both directions run the same steps and differ only in prepareKey. I/O failures are rethrown
 * as RuntimeException.
 */
package com.brinevik.safe.encrypt;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class EncryptFile {

    // 用于生成随机密钥
    private static final SecureRandom RANDOM = new SecureRandom();
  
    /**
     * Key bytes fill the first slots of regArray in order and unused byte values fill the rest in
     * ascending order, making regArray a permutation of 0..255 and regInvArray its inverse; this
     * relies on the key bytes being distinct, as genRadom with repeat false yields.
     */
    private static void cipherStream(FileInputStream inFile, FileOutputStream outFile, byte[] key) {  
        try {  
            // 用作输入数据和输出数据的缓冲区  
            byte[] inBuffer = new byte[1024];  
  
            // 用作输出数据缓冲区  
            byte[] outBuffer;  
  
            // 置换表  
            byte[] regArray = new byte[256];  
  
            // 逆置换表  
            byte[] regInvArray = new byte[256];  
  
            // 记录尚未被密钥占用的字节值，已占用的置为 -1  
            int[] parray = new int[256];  
  
            // 初始化  
            for (int i = 0; i < parray.length; i++) {  
                parray[i] = i;  
            }  
  
            int count = key.length;  
  
            // 构建置换数组和倒转置换数组  
            for (int i = 0; i < count; i++) {  
                regArray[i] = key[i]; // 根据密钥构建置换盒  
                int keyVal;  
                if (key[i] >= 0) {  
                    keyVal = key[i];  
                } else {  
                    keyVal = key[i] + 256;  
                }  
                regInvArray[keyVal] = (byte) i; // 根据密钥构建置换盒  
                if (key[i] >= 0) {  
                    keyVal = key[i];  
                } else {  
                    keyVal = key[i] + 256;  
                }  
                parray[keyVal] = -1;  
            }  
            int j = count;  
            // 用未出现在密钥中的字节值补全置换表，使其长度为256  
            for (int i = 0; j < 256; i++) {  
                if (parray[i] < 0) {  
                    continue;  
                }  
                byte val = (byte) parray[i];  
                regArray[j] = val;  
                int valIdx;  
                if (val >= 0) {  
                    valIdx = val;  
                } else {  
                    valIdx = val + 256;  
                }  
                regInvArray[valIdx] = (byte) j; // 构建逆置换  
                parray[i] = -1;  
                j++;  
            }  
            int n;  
            // The last read can return fewer than 1024 bytes, so only the first n transformed
            // bytes are written.
            while ((n = inFile.read(inBuffer, 0, 1024)) != -1) {  
                outBuffer = transformBlock(regArray, regInvArray, inBuffer, n); // 执行置换  
                // 将加密数据写入对应的输出文件  
                outFile.write(outBuffer, 0, n);  
            }  
  
            outFile.close();  
            inFile.close();  
        } catch (FileNotFoundException e) {  
            throw new RuntimeException(e);  
        } catch (IOException e) {  
            throw new RuntimeException(e);  
        }  
    }  
  
    public static void decryptFile(String extraIn, String extraOut) {  
        decryptFile(extraIn, extraOut, null);  
    }  
  
    public static void encryptFile(String extraIn, String extraOut) {  
        encryptFile(extraIn, extraOut, null);  
    }  
  
    /**
     * Works in place on inbuf, pairing bytes (0,1), (2,3) and so on; with an odd inLen the last
     * byte stays unchanged. Each byte is mapped to its permutation slot, read as a cell of a 16 by
     * 16 grid, and the moved cells are mapped back to bytes through reg.
     */
    private static byte[] transformBlock(byte[] reg, byte[] regInv, byte[] inbuf, int inLen) {  
  
        // 交换字节位置，构建加密矩阵块  
        for (int i = 0; i < (inLen - 1); i += 2) {  
            int row1;  
            if (inbuf[i] < 0) {  
                row1 = ((int) inbuf[i] + 256);  
            } else {  
                row1 = (int) inbuf[i];  
            }  
            // regInv holds slots as signed bytes, so slots 128 to 255 come out negative until the
            // correction below.
            int re1 = regInv[row1];  
            int row2;  
            if (inbuf[i + 1] < 0) {  
                row2 = ((int) inbuf[i + 1] + 256);  
            } else {  
                row2 = (int) inbuf[i + 1];  
            }  
            int re2 = regInv[row2];  
  
            if (re1 < 0) {  
                re1 = re1 + 256;  
            }  
            if (re2 < 0) {  
                re2 = re2 + 256;  
            }  
            int row1Now = re1 / 0x10;  
            int col1Now = re1 % 0x10;  
            int row2Now = re2 / 0x10;  
            int col2Now = re2 % 0x10;  
            int rowS1 = row1Now * 0x10;  
            int rowS2 = row2Now * 0x10;  
  
            // When rows and columns both differ, the cells trade columns: slots 0x23 and 0x57
            // become 0x27 and 0x53. When they share a row or a column, the two slots are simply
            // exchanged. Each case applied twice restores the pair, which is why decryption reuses
            // this method.
            if (row1Now == row2Now) {  
                row1 = rowS1 + col2Now;  
                row2 = rowS2 + col1Now;  
            } else if (col1Now != col2Now) {  
                row1 = rowS1 + col2Now;  
                row2 = rowS2 + col1Now;  
            } else {  
                row1 = rowS2 + col1Now;  
                row2 = rowS1 + col1Now;  
            }  
  
            inbuf[i] = reg[row1];  
            inbuf[i + 1] = reg[row2];  
        }  
        return inbuf; // 返回置换后的缓冲区  
    }  
  
    public static void decryptFile(String extraIn, String extraOut, byte[] key) {  
        // 加密/解密算法完全相同  
        FileInputStream inFile = null;  
        FileOutputStream outFile = null;  
        try {  
            // 原始文件  
            inFile = new FileInputStream(extraIn);  
            File extra = new File(extraOut);  
            if (!extra.exists()) {  
                File parentFile = extra.getParentFile();  
                if (parentFile != null && !parentFile.exists()) {  
                    parentFile.mkdirs();  
                }  
                extra.createNewFile();  
            }  
            // 输出文件流  
            outFile = new FileOutputStream(extra);  
  
            // With no key given, prepareKey reads the 192-byte header, which also advances inFile
            // so cipherStream starts at the encrypted body. A supplied key skips the header, so it
            // must match the key used to encrypt.
            cipherStream(inFile, outFile, key == null ? prepareKey(inFile, outFile, false) : key);  
            inFile.close();  
            outFile.close();  
        } catch (FileNotFoundException e) {  
            throw new RuntimeException(e);  
        } catch (IOException e) {  
            throw new RuntimeException(e);  
        } finally {  
            SafeCloseUtils.close(inFile);  
            SafeCloseUtils.close(outFile);  
        }  
    }  
  
    public static void encryptFile(String extraIn, String extraOut, byte[] key) {  
        // 加密/解密算法完全相同  
        FileInputStream inFile = null;  
        FileOutputStream outFile = null;  
        try {  
            // 原始文件  
            inFile = new FileInputStream(extraIn);  
            File extra = new File(extraOut);  
            if (!extra.exists()) {  
                File parentFile = extra.getParentFile();  
                if (parentFile != null && !parentFile.exists()) {  
                    parentFile.mkdirs();  
                }  
                extra.createNewFile();  
            }  
            // 输出文件流  
            outFile = new FileOutputStream(extra);  
  
            // Without a key, the generated key is written to outFile first, so the output is 192
            // key bytes followed by the transformed data; a supplied key is not stored.
            cipherStream(inFile, outFile, key == null ? prepareKey(inFile, outFile, true) : key);  
            inFile.close();  
            outFile.close();  
        } catch (FileNotFoundException e) {  
            throw new RuntimeException(e);  
        } catch (IOException e) {  
            throw new RuntimeException(e);  
        } finally {  
            SafeCloseUtils.close(inFile);  
            SafeCloseUtils.close(outFile);  
        }  
    }  
  
    /** 
     * 加密时生成随机密钥并写入输出文件头部；解密时从输入文件头部读取密钥
     */  
    private static byte[] prepareKey(FileInputStream inFile, FileOutputStream outFile, boolean encrypt)  
            throws IOException {  
        if (encrypt) {  
            //加密  
            byte[] key = genRadom(192, false);
            outFile.write(key, 0, key.length);
            return key;  
        } else {  
            //解密  
            byte[] buf = new byte[192];  
            // A read that does not return all 192 bytes, including -1 for an empty file, marks the
            // input as invalid.
            if (inFile.read(buf) != buf.length) {  
                throw new IOException("待解密文件不合法");  
            }  
            return buf;  
        }  
  
    }  
  
    /**
     * Fills limit bytes from the shared SecureRandom; with repeat false each new byte is compared
     * with all earlier ones and redrawn on a match, so the values are distinct.
     */
    public static byte[] genRadom(int limit, boolean repeat) {
        byte[] buf = new byte[limit];
        if (repeat) {
            for (int i = 0; i < limit; i ++) {
                buf[i] = (byte) RANDOM.nextInt(256);
            }
        } else {
            for (int i = 0; i < limit; i ++) {
                buf[i] = (byte) RANDOM.nextInt(256);
                for (int j = 0; j < i; j ++) {
                    if (buf[j] == buf[i]) {
                        // 与已生成的值重复，重新生成
                        i --;
                        break;
                    }
                }
            }
        }
        return buf;
    }
}
