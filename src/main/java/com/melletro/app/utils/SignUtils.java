package com.melletro.app.utils;

import android.text.TextUtils;

import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.AccountManagerInstance;
import com.nisc.Olym_Cipher_SecurityEngine;
import com.nisc.Olym_UnionSign_SecurityEngine;
import com.nisc.api.SecEngineException;

/**
 * Encryption of the local licence files with the security engine: the files in
 * FileUtils.downZhengbenPdfPath stay encrypted, decrypted copies go to tmp (or tmp2).
 */
public class SignUtils {

    /** The engine is up and the account has its key name (accountHash) for it. */
    public static boolean isDownloadSuccess(Olym_UnionSign_SecurityEngine engine) {
        return engine != null && AccountManagerInstance.getInstance().getAccountInfo() != null
                && !TextUtils.isEmpty(AccountManagerInstance.getInstance().getAccountInfo().getAccountHash());
    }

    public static boolean doDecrypt(String licenceCode) {
        return decryptTo(licenceCode, FileUtils.tmp);
    }

    public static boolean doDecryptForAuth(String licenceCode) {
        return decryptTo(licenceCode, FileUtils.tmp2);
    }

    private static boolean decryptTo(String licenceCode, String dir) {
        String name = licenceCode + "." + FileUtils.getFileTypeByname(FileUtils.downZhengbenPdfPath, licenceCode);
        try {
            new java.io.File(dir).mkdirs();
            Olym_Cipher_SecurityEngine.getInstance().decryptP7File(FileUtils.downZhengbenPdfPath + name, dir + name);
            return true;
        } catch (SecEngineException e) {
            return false;
        }
    }

    /** Encrypts the plain licence file in downZhengbenPdfPath for this account, in place. */
    public static boolean doEncrypt(String licenceCode) {
        String name = licenceCode + "." + FileUtils.getFileTypeByname(FileUtils.downZhengbenPdfPath, licenceCode);
        String accountCd = AccountManagerInstance.getInstance().getAccountInfo().getAccountCd();
        try {
            new java.io.File(FileUtils.tmp).mkdirs();
            Olym_Cipher_SecurityEngine.getInstance().encryptP7FileEx(accountCd, accountCd, FileUtils.downZhengbenPdfPath + name, FileUtils.tmp + name);
            com.blankj.utilcode.util.FileUtils.move(FileUtils.tmp + name, FileUtils.downZhengbenPdfPath + name);
            return true;
        } catch (SecEngineException e) {
            return false;
        }
    }

    /** Encrypts the text file SanxinConstant.fileName for this account, in place. */
    public static boolean doEncryptTxt() {
        String accountCd = AccountManagerInstance.getInstance().getAccountInfo().getAccountCd();
        try {
            Olym_Cipher_SecurityEngine.getInstance().encryptP7FileEx(accountCd, accountCd, SanxinConstant.fileName, SanxinConstant.fileName);
            return true;
        } catch (SecEngineException e) {
            return false;
        }
    }

    /** Decrypts the text file SanxinConstant.fileName in place; a file not yet encrypted (a new one) stays as it is. */
    public static boolean doDecryptTxt() {
        try {
            Olym_Cipher_SecurityEngine.getInstance().p7CheckFile(SanxinConstant.fileName);
            Olym_Cipher_SecurityEngine.getInstance().decryptP7File(SanxinConstant.fileName, SanxinConstant.fileName);
            return true;
        } catch (SecEngineException e) {
            return false;
        }
    }
}
