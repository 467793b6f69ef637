/*
 * Holds two values of independent types that compare by value. equals matches pairs whose elements
 * are both null or equal, and hashCode combines them as 31 * h1 + h2 with null counted as 0, so
 * equal pairs hash alike.
 */
package com.miralix.android.model;

public class ObjectPair<T, V> {
	public ObjectPair(T object1, V object2) {
		this.obj1 = object1;
		this.obj2 = object2;
	}

	private T obj1;
	private V obj2;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ObjectPair)) {
			return false;
		}

		ObjectPair<?, ?> oo = (ObjectPair<?, ?>) o;
		return (getObject1() == oo.getObject1() || (getObject1() != null && getObject1()
				.equals(oo.getObject1())))
				&& (getObject2() == oo.getObject2() || (getObject2() != null && getObject2()
						.equals(oo.getObject2())));
	}

	@Override
	public int hashCode() {
		int h1 = getObject1() == null ? 0 : getObject1().hashCode();
		int h2 = getObject2() == null ? 0 : getObject2().hashCode();
		return 31 * h1 + h2;
	}

	public T getObject1() {
		return obj1;
	}

	public V getObject2() {
		return obj2;
	}

	/**
	 * Pairs are mutable, so changing an element of a pair already used as a hash key changes its
	 * hash.
	 */
	public void setObject1(T object1) {
		this.obj1 = object1;
	}

	public void setObject2(V object2) {
		this.obj2 = object2;
	}
}
