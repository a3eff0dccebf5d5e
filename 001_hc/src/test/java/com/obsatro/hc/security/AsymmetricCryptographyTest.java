/*
 * Encrypts a password with one AsymmetricCryptography instance and decrypts it with a new one,
 * which only works if the keys persist between instances. It also checks that null, and a string
 * not produced by getEncryptedString, both decrypt to null.
 */
package com.obsatro.hc.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The remembered password: stored encrypted, read back by a later instance with the kept keys.
 * Needs no display and no HomeClientGlobalContext; the keys land in the per-user folder (the
 * working directory on Linux).
 */
class AsymmetricCryptographyTest {

	@Test
	void passwordRoundTripsThroughTheKeptKeys() {
		String stored = new AsymmetricCryptography().getEncryptedString("Pässw0rd!");
		assertNotEquals("Pässw0rd!", stored);
		assertEquals("Pässw0rd!", new AsymmetricCryptography().getDecryptedString(stored));
		assertNull(new AsymmetricCryptography().getDecryptedString(null));
		assertNull(new AsymmetricCryptography().getDecryptedString("bm90IGVuY3J5cHRlZA=="));
	}
}
