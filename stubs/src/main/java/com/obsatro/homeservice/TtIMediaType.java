// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

/**
 * Kind of memory an install location is.
 */
public enum TtIMediaType {
	KMEDIATYPEUNKNOWN, KMEDIATYPEINTERNAL, KMEDIATYPEMEMORYCARD, KMEDIATYPEHARDDISK, KMEDIATYPECARDREADER
}
