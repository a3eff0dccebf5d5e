/*
 * Encrypts and decrypts short texts with an RSA key pair that lives as two files in the user temp
 * folder. The constructor loads the pair, or generates and saves one when either file is missing.
 * Both methods then use that pair with OAEP padding, and they return null instead of throwing when
 * anything fails.
 */
package com.obsatro.hc.security;

import com.obsatro.hc.util.FileUtil;
import com.obsatro.hc.util.HomeClientConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts the remembered password with an RSA key pair of the user. The pair is made on first
 * use and kept in the per-user temp folder; the encrypted text is Base64.
 */
public class AsymmetricCryptography implements HomeClientConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(AsymmetricCryptography.class);

	/**
	 * With a 2048-bit key and SHA-256 OAEP, one block holds at most 256 - 2*32 - 2 = 190 bytes of
	 * UTF-8 text. A longer text fails, and getEncryptedString returns null. OAEP is randomized, so
	 * the same text encrypts differently each time.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

	private static final String PRIVATE_KEY_FILE = "encryption.private.key";

	private KeyPair keyPair;

	/**
	 * Reads the user's key pair, making and saving it when there is none yet.
	 */
	public AsymmetricCryptography() {
		String folder = FileUtil.getInstance().getSystemUserTempPath();
		// PUBLIC_KEY_TEXT comes from the implemented HomeClientConstants.
		Path publicFile = Paths.get(folder, PUBLIC_KEY_TEXT);
		Path privateFile = Paths.get(folder, PRIVATE_KEY_FILE);
		try {
			// Both files must exist. If only one does, a new pair is made and overwrites both, and
			// text encrypted with the old pair can no longer be decrypted.
			if (Files.exists(publicFile) && Files.exists(privateFile)) {
				KeyFactory factory = KeyFactory.getInstance("RSA");
				keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(publicFile))),
						factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile))));
			} else {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				keyPair = generator.generateKeyPair();
				// The key is written in its encoded form, PKCS#8 for the private key and X.509 for
				// the public key, which are the specs the reading branch expects.
				Files.write(privateFile, keyPair.getPrivate().getEncoded());
				Files.write(publicFile, keyPair.getPublic().getEncoded());
			}
		} catch (IOException | GeneralSecurityException e) {
			LOGGER.error("Error while reading the encryption keys in {}: {}", folder, e);
		}
	}

	/**
	 * @param text the plain text
	 * @return the encrypted text (Base64), or null when it cannot be encrypted
	 */
	public String getEncryptedString(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
			// A null text also fails here and yields null.
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException | RuntimeException e) {
			LOGGER.error("Error while encrypting: {}", e.toString());
			return null;
		}
	}

	/**
	 * @param text the encrypted text (Base64), may be null
	 * @return the plain text, or null when text is null or cannot be decrypted
	 */
	public String getDecryptedString(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			// Bad Base64 throws IllegalArgumentException, and a wrong key or damaged text throws a
			// GeneralSecurityException. Both lead to null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | RuntimeException e) {
			LOGGER.error("Error while decrypting: {}", e.toString());
			return null;
		}
	}
}
