/*
 * Two values that name the direction of a cipher operation.
 */
package com.talnolix.crypt;

enum CipherMode {
	Encode, Decode
}
