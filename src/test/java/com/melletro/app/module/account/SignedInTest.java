package com.melletro.app.module.account;

import com.melletro.app.AppTestBase;
import com.melletro.app.utils.FileUtils;
import com.melletro.app.utils.SignUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.Store;

/** The account tab's screens: an account signed in (as login leaves it), with empty local folders. */
abstract class SignedInTest extends AppTestBase {

    protected Store.Account signIn(String accountCd) {
        Store.Account a = server.store().accountByCd(accountCd);
        signInAs(a);
        FileUtils.mkdirAll();
        FileUtils.clearAll();
        return a;
    }

    /** Lets the app run until done holds (work on its own threads may take longer than one settle). */
    protected static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) settle();
    }

    /** A licence file on this device, encrypted as the app keeps it. */
    protected static void keepLicenceFile(String licenceCode) throws IOException {
        Files.write(new File(FileUtils.downZhengbenPdfPath + licenceCode + ".pdf").toPath(),
                ("%PDF-1.4 " + licenceCode).getBytes(StandardCharsets.ISO_8859_1));
        SignUtils.doEncrypt(licenceCode);
    }
}
