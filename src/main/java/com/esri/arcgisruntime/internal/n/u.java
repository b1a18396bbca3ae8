package com.esri.arcgisruntime.internal.n;

import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreVector;
import com.esri.arcgisruntime.internal.jni.av;

import java.security.InvalidParameterException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Similar to CoreVector, but implements java.util.List.
 * @param <E> element type
 */
public class u<E> extends AbstractList<E> {

	/**
	 * @param coreVector the backing vector
	 * @throws InvalidParameterException if coreVector is null
	 */
	public u(final CoreVector coreVector) {

		// Core vector parameter may not be null
		if (coreVector == null) {
			throw new InvalidParameterException();
		}

		mCoreVector = coreVector;

		// Get the element type so that we can create CoreElements from Java objects as required
		mCoreElementType = mCoreVector.c();

		// Create a placeholder for each item in the array
		fillPlaceholders();
	}

	/**
	 * Fills a with one null per vector element, only while a is empty. A null entry means the Java
	 * object has not been built yet.
	 */
	private void fillPlaceholders() {
		if (a.size() == 0) {
			for (int i = 0; i < mCoreVector.b(); i++) {
				a.add(null);
			}
		}
	}

	@Override
	public E get(final int index) {
		fillPlaceholders();
		E element = a.get(index);
		// A stored null looks the same as a placeholder, so it is rebuilt from the vector on every
		// get.
		if (element == null) {
			CoreElement coreElement = null;
			try {
				coreElement = mCoreVector.b(index);
				element = (E) h.a(coreElement);
				a.set(index, element);
			} finally {
				if (coreElement != null) {
					coreElement.bH();
				}
			}
		}
		return element;
	}

	@Override
	public E set(final int index, final E element) {

		if ((index < 0) || (index >= size())) {
			throw new IndexOutOfBoundsException();
		}

		final E previousValue = get(index);

		CoreElement coreElement = null;
		try {
			coreElement = h.a(element, mCoreElementType);

			a.set(index, element);

			// b is above zero only while a native change is in progress. Each increment is matched
			// by a decrement in finally.
			b++;
			mCoreVector.c(index);
			mCoreVector.a(index, coreElement);
		} finally {

			b--;

			if (coreElement != null) {
				coreElement.bH();
			}
		}

		return previousValue;
	}

	@Override
	public void add(final int index, final E element) {

		if ((index < 0) || (index > size())) {
			throw new IndexOutOfBoundsException();
		}

		fillPlaceholders();

		CoreElement coreElement = null;
		try {
			coreElement = h.a(element, mCoreElementType);

			a.add(index, element);

			b++;

			// size() still counts the vector before this insertion, so index == size() is the
			// append case; with 3 elements, index 3 appends.
			if (index == size()) {
				mCoreVector.a(coreElement);
			} else {
				mCoreVector.a(index, coreElement);
			}

		} finally {

			b--;

			if (coreElement != null) {
				coreElement.bH();
			}
		}
	}

	@Override
	public boolean add(final E element) {

		fillPlaceholders();

		// Converted before a is touched, so a conversion failure leaves both lists unchanged.
		final CoreElement coreElement = h.a(element, mCoreElementType);

		final boolean result = a.add(element);

		try {
			b++;
			mCoreVector.a(coreElement);
		} finally {
			b--;
			coreElement.bH();
		}

		return result;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public boolean addAll(final Collection<? extends E> c) {

		fillPlaceholders();

		boolean result = false;

		if (c instanceof u) {

			// If elements are backed by a native collection, add them with a native collection operation
			final u<E> elements = (u<E>) c;

			// The other list's entries are copied as they are, placeholders included. Those nulls
			// are later rebuilt from this vector by get.
			a.addAll(c);

			try {
				b++;
				long modifyResult = mCoreVector.a(elements.a());
				// A native result below zero reports false.
				result = modifyResult > -1;
			} finally {
				b--;
			}

		} else {

			// Otherwise use the built in Java implementation
			result = super.addAll(c);
		}

		return result;
	}

	@Override
	public E remove(final int index) {

		fillPlaceholders();

		E element = a.remove(index);
		CoreElement constCoreElement = null;
		try {
			// Read before mCoreVector.c(index) runs, so the element can still be converted when
			// the Java slot held only a placeholder.
			constCoreElement = mCoreVector.b(index);

			try {
				b++;
				mCoreVector.c(index);
			} finally {
				b--;
			}

			if (element == null) {
				element = (E) h.a(constCoreElement);
			}

		} finally {

			if (constCoreElement != null) {
				constCoreElement.bH();
			}
		}

		return element;
	}

	@Override
	public void clear() {

		a.clear();

		try {
			b++;
			mCoreVector.d();
		} finally {
			b--;
		}
	}

	@Override
	public int size() {
		return (int) mCoreVector.b();
	}

	public CoreVector a() {
		return mCoreVector;
	}

	private final CoreVector mCoreVector;

	private final av mCoreElementType;

	/** In addition to the backing CoreVector, we keep java objects for each element. */
	protected final List<E> a = new ArrayList<E>();

	protected int b;
}
