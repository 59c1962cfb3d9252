package com.util;

import java.util.Date;
import java.util.List;

/** A bean with a nested bean and a list of beans, as callers hand them to the bean and JSON utilities. */
public class Person extends Base<Long> {
	private String name;
	private Integer age;
	private Date born;
	private Address address;
	private List<Address> addresses;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
	public Date getBorn() { return born; }
	public void setBorn(Date born) { this.born = born; }
	public Address getAddress() { return address; }
	public void setAddress(Address address) { this.address = address; }
	public List<Address> getAddresses() { return addresses; }
	public void setAddresses(List<Address> addresses) { this.addresses = addresses; }

	public static class Address {
		private Long id;
		private String city;
		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}
}

/** A generic superclass: its Object-typed id takes the type argument (Long) through dataCast. */
class Base<T> {
	private Object id;
	public Object getId() { return id; }
	public void setId(Object id) { this.id = id; }
}
