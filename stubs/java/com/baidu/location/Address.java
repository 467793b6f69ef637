package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the address of a position (city may be null).
 */
public class Address {

	public final String city;
	public final String address;

	public Address(String city, String address) {
		this.city = city;
		this.address = address;
	}
}
