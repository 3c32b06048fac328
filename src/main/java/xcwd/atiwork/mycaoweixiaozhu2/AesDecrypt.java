/*
 * Decrypts a hex-encoded ciphertext with AES, using a key held in a static field. decrypt first
 * calls initCipherConfig to fill the charset, algorithm and transformation fields. It then encodes
 * the key into bytes, builds the cipher, turns the hex text into bytes with hexToBytes, and
 * decodes the plaintext back into a string with the same charset.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesDecrypt{

    /**
     * 解密
     * */
    public static String decrypt(String aesKeyString)
            throws    UnsupportedEncodingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        // This must run first, because charsetName, keyAlgorithm and cipherTransformation start
        // out null, and getBytes, SecretKeySpec and Cipher.getInstance need them.
        initCipherConfig();

        String textDecrypted = null;
        if(aesKey == null){
            return null;
        }
        // The key's byte length under this charset sets the AES key size, and cipher.init rejects
        // any length other than 16, 24 or 32 bytes with InvalidKeyException.
        byte[] keyBytes = aesKey.getBytes(charsetName);
        SecretKeySpec skeyspec = null;
        skeyspec = new SecretKeySpec(keyBytes, keyAlgorithm);// "AES");
        Cipher cipher = Cipher.getInstance(cipherTransformation);//"AES/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec);
        // The argument holds the ciphertext as hex. A wrong key or damaged data usually shows up
        // here as BadPaddingException, and a byte count that is not a multiple of 16 as
        // IllegalBlockSizeException.
        byte[] decryptDara =  cipher.doFinal(hexToBytes(aesKeyString));
        textDecrypted = new String(decryptDara, charsetName);
        return textDecrypted;


    }

    //将16进制的字符串转换成字节数组
    private static byte[] hexToBytes(String hexString) {
        // Two hex digits make one byte, so an odd trailing digit is dropped. For example "0aff"
        // gives length 2 and bytes 0x0A and (byte)0xFF, which is -1. A non-hex pair throws the
        // unchecked NumberFormatException.
        int len = hexString.length() >> 1;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; ++i) {
            int pos = (i << 1);
            bytes[i] = (byte) (Integer.parseInt(hexString.substring(pos, pos + 2), 16));
        }
        return bytes;
    }


    /**
     * initCipherConfig fills these and decrypt reads them; they stay null until the first decrypt
     * call.
     */
    private static String charsetName ,keyAlgorithm,cipherTransformation      ;


    private static String aesKey = "AES_KEY_16_BYTES";
    private static String digestHex = "e03768f32129a7a8112c98199bc29885efb3f65b3ef1e556c2815328782b71ba";

    /**
     * This rebuilds the three cipher settings from character codes on every call, so repeated
     * calls overwrite them with the same values.
     */
    private static void initCipherConfig(){

        String encryptString_parts   = "55".toString() + "51".toString();

        StringBuffer encryptString_StringBuffer = new StringBuffer();
        String[] splitParts   = ("545,5541,494,55447,").split(",");

        for (int i=0;i<splitParts.length;i++) {
            encryptString_StringBuffer.append((char) Integer.parseInt(splitParts[i]));
        }

        String encryptString_tail = String.valueOf((char)(55) ) + String.valueOf((char)(51))+ String.valueOf((char)(49))+ String.valueOf((char)(57));
        charsetName  = ( String.valueOf((char)(85))+ //U
                String.valueOf((char)(84)) +  //T
                String.valueOf((char)(70))+    //F
                String.valueOf((char)(95)) + //_
                String.valueOf((char)(56)) //8
        );
        char letterS = (char) 83;
        char digit8 = (char) 56;
        keyAlgorithm = (  String.valueOf((char)(65))+ //A
                String.valueOf((char)(69)) +  //E
                String.valueOf((char)(83))   //S
        ); //AES;
        cipherTransformation =( String.valueOf((char)(65))+ //A
                String.valueOf((char)(69)) +  //E
                String.valueOf((char)(83) ) +    //S
                String.valueOf((char)(47)) + //    /
                String.valueOf((char)(69)) + //E
                String.valueOf((char)(67)) +  //C
                String.valueOf((char)(66) ) +    //B
                String.valueOf((char)(47)) + //    /
                String.valueOf((char)(80)) +  //P
                String.valueOf((char)(75) ) +    //K
                String.valueOf((char)(67) ) +    //C
                String.valueOf((char)(83) ) +    //S
                String.valueOf((char)(55) ) +    //7
                String.valueOf((char)(80)) +  //P
                String.valueOf((char)(97) ) +    //a
                String.valueOf((char)(100) ) +    //d
                String.valueOf((char)(100) ) +    //d
                String.valueOf((char)(105)) +  //i
                String.valueOf((char)(110)) +  //n
                String.valueOf((char)(103)  )    //g

        );

    }




}
