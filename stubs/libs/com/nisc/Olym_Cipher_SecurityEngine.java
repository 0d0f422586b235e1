// Stand-in for the NISC security engine SDK (com.nisc), written for this project. No real
// cryptography: files are wrapped in a plain reversible envelope.
package com.nisc;

import com.nisc.api.SecEngineException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * File "encryption": the envelope is the 8-byte header "NISCP7\0\1" followed by the plain bytes
 * XOR-ed with 0x5A. Source and destination may be the same file.
 */
public class Olym_Cipher_SecurityEngine {
    private static final Olym_Cipher_SecurityEngine INSTANCE = new Olym_Cipher_SecurityEngine();
    private static final byte[] MAGIC = "NISCP7\u0000\u0001".getBytes(StandardCharsets.ISO_8859_1);
    private static final byte KEY = 0x5A;

    public static Olym_Cipher_SecurityEngine getInstance() {
        return INSTANCE;
    }

    /** Wraps src into an envelope at dst. The two names (signer and receiver certificates) are not used. */
    public void encryptP7FileEx(String signCert, String encCert, String src, String dst) throws SecEngineException {
        byte[] plain = read(src);
        byte[] out = Arrays.copyOf(MAGIC, MAGIC.length + plain.length);
        for (int i = 0; i < plain.length; i++) out[MAGIC.length + i] = (byte) (plain[i] ^ KEY);
        write(dst, out);
    }

    /** Unwraps the envelope src into dst; throws when src is not an envelope. */
    public void decryptP7File(String src, String dst) throws SecEngineException {
        byte[] env = read(src);
        if (!isEnvelope(env)) throw new SecEngineException("not an encrypted file: " + src);
        byte[] plain = new byte[env.length - MAGIC.length];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (env[MAGIC.length + i] ^ KEY);
        write(dst, plain);
    }

    /** True when path is an envelope; throws otherwise (the callers treat the exception as "not encrypted"). */
    public boolean p7CheckFile(String path) throws SecEngineException {
        if (!isEnvelope(read(path))) throw new SecEngineException("not an encrypted file: " + path);
        return true;
    }

    private static boolean isEnvelope(byte[] data) {
        if (data.length < MAGIC.length) return false;
        for (int i = 0; i < MAGIC.length; i++) if (data[i] != MAGIC[i]) return false;
        return true;
    }

    private static byte[] read(String path) throws SecEngineException {
        if (path == null) throw new SecEngineException("path is null");
        try {
            return readAll(new File(path));
        } catch (IOException e) {
            throw new SecEngineException("cannot read " + path, e);
        }
    }

    private static void write(String path, byte[] data) throws SecEngineException {
        if (path == null) throw new SecEngineException("path is null");
        try {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(data);
            }
        } catch (IOException e) {
            throw new SecEngineException("cannot write " + path, e);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
