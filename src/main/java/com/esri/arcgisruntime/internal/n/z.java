package com.esri.arcgisruntime.internal.n;

import com.esri.arcgisruntime.internal.jni.CoreDateTime;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreElementReference;
import com.esri.arcgisruntime.internal.jni.CorePlatformHelpersProvider;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public final class z {

	/**
	 * Callback to display a number using the current locale's format.
	 */
	private final com.esri.arcgisruntime.internal.jni.x mCoreConvertNumberCallbackListener = new com.esri.arcgisruntime.internal.jni.x() {

		/**
		 * Callback listener that formats and returns a number in the current locale.
		 * @param number the number to format.
		 * @param digitCount the number of digits after the decimal separator.
		 * @param core_element_reference reference to the C++ CoreElementReference.
		 */
		@Override
		public void a(final double number, final short digitCount, final CoreElementReference core_element_reference) {

			CoreElement element = null;
			try {
				final NumberFormat format = DecimalFormat.getInstance();
				// HALF_UP with equal minimum and maximum gives exactly digitCount decimals. In an
				// English locale, 2.5 with 0 digits gives "3" and 3 with 2 digits gives "3.00".
				format.setRoundingMode(RoundingMode.HALF_UP);
				format.setMaximumFractionDigits(digitCount);
				format.setMinimumFractionDigits(digitCount);
				final String formatValue = format.format(number);
				element = CoreElement.a(formatValue);
				core_element_reference.a(element);
			} finally {
				if (element != null) {
					element.bH();
				}
				// Runs on every path, so the reference's b() is called even when formatting or
				// conversion throws.
				if (core_element_reference != null) {
					core_element_reference.b();
				}
			}
		}
	};

	/**
	 * Callback to display a date using the current locale's format.
	 */
	private final com.esri.arcgisruntime.internal.jni.w mCoreConvertDateCallbackListener = new com.esri.arcgisruntime.internal.jni.w() {

		/**
		 * Callback listener that formats and returns a date in the current locale.
		 * @param core_element_datetime the date element to format.
		 * @param b_short_format short format date
		 * @param core_element_reference reference to the C++ CoreElementReference.
		 */
		@Override
		public void a(final CoreDateTime core_element_datetime, final boolean b_short_format,
					  final CoreElementReference core_element_reference) {

			// Both styles follow the default locale; SHORT gives a compact numeric date and LONG
			// spells out the month.
			final int format = b_short_format ? DateFormat.SHORT : DateFormat.LONG;
			final DateFormat dateformat = DateFormat.getDateInstance(format);
			formatDateTime(dateformat, core_element_datetime, core_element_reference);
		}

	};

	/**
	 * Callback to display a time using the current locale's format.
	 */
	private final com.esri.arcgisruntime.internal.jni.y mCoreConvertTimeCallbackListener = new com.esri.arcgisruntime.internal.jni.y() {

		/**
		 * Callback listener that formats and returns a time in the current locale.
		 * @param core_element_datetime the time element to format.
		 * @param b_short_format short format time
		 * @param core_element_reference reference to the returned C++ CoreElementReference.
		 */
		@Override
		public void a(final CoreDateTime core_element_datetime, final boolean b_short_format,
					  final CoreElementReference core_element_reference) {

			// Same style choice as the date callback, applied to the time of day only.
			final int format = b_short_format ? DateFormat.SHORT : DateFormat.LONG;
			final DateFormat dateformat = DateFormat.getTimeInstance(format);
			formatDateTime(dateformat, core_element_datetime, core_element_reference);
		}
	};

	/**
	 * The CorePlatformHelpersProvider instance that receives the callback objects.
	 */
	private final CorePlatformHelpersProvider mCorePlatformHelpersProvider;

	/**
	 * Constructor which sets the callback objects.
	 */
	public z() {

		// Field initializers run before this body, so all three listeners already exist when they
		// are registered.
		mCorePlatformHelpersProvider = new CorePlatformHelpersProvider();
		mCorePlatformHelpersProvider.a(mCoreConvertNumberCallbackListener);
		mCorePlatformHelpersProvider.a(mCoreConvertDateCallbackListener);
		mCorePlatformHelpersProvider.a(mCoreConvertTimeCallbackListener);
	}

	public CorePlatformHelpersProvider a() {
		return mCorePlatformHelpersProvider;
	}

	/**
	 * Shared by the date and time callbacks. It returns early on any null argument, yet the
	 * finally block still runs cleanup on the arguments that are present.
	 */
	private static void formatDateTime(final DateFormat format,
									   final CoreDateTime coreDateTime,
									   final CoreElementReference elementReference) {

		CoreElement element = null;
		try {

			if (format == null || coreDateTime == null || elementReference == null) {
				return;
			}

			// Date(long) takes milliseconds since the epoch, so coreDateTime.b() is read as that.
			final String formatValue = format.format(new Date(coreDateTime.b()));
			element = CoreElement.a(formatValue);
			elementReference.a(element);

		} finally {
			if (coreDateTime != null) {
				coreDateTime.c();
			}
			if (elementReference != null) {
				elementReference.b();
			}
			if (element != null) {
				element.bH();
			}
		}
	}

}
