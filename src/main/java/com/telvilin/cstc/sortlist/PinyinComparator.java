package com.telvilin.cstc.sortlist;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CartBrands> {

	/**
	 * "@" sorts first and "#" last; equal keys are equal. Other keys use plain String order. A null
	 * firstletter throws.
	 */
	public int compare(CartBrands o1, CartBrands o2) {
		if (o1.getFirstletter().equals(o2.getFirstletter())) {
			return 0;
		} else if (o1.getFirstletter().equals("@")
				|| o2.getFirstletter().equals("#")) {
			return -1;
		} else if (o1.getFirstletter().equals("#")
				|| o2.getFirstletter().equals("@")) {
			return 1;
		} else {
			return o1.getFirstletter().compareTo(o2.getFirstletter());
		}
	}

}
