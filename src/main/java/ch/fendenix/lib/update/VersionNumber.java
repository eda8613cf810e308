/*
 * Parses dotted version strings into tokens and orders them so that larger versions compare as
 * newer. parse splits the text at each dot, and each part becomes a token. A token's leading
 * digits become a BigDecimal fraction, and any non-digits that follow become its qualifier.
 * compareTo walks the two token arrays in step. At each token it checks the value, then the scale,
 * then the qualifier. The text and the hash are built once in the constructor.
 */
package ch.fendenix.lib.update;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Representation of version-number, able to parse it and compare versions (i.e.: 8.0.012 &gt; 10.5).
 * */
public class VersionNumber implements Comparable<VersionNumber> {
	
	/**
	 * The pattern is anchored at the start: group 1 takes the leading digits and group 2 the
	 * non-digits right after them, so "12rc" gives "12" and "rc".
	 */
	private static final Pattern VALUE_PATTERN = Pattern.compile("(^\\d+)([^\\d]*)");
	private static final Pattern QUALIFIER_PATTERN = Pattern.compile("(^\\d+)([^\\d]*)");
	
	public static final Pattern VERSION_NUMBER_SPLIT_PTN = Pattern.compile("\\.");
	
	/**
	 * Prefixing the digits with this makes every token a fraction below one, and the digit count
	 * becomes the scale.
	 */
	private static final String VALUE_INTEGER_PART = "0.";
	
	private final String text;
	private final VersionNumberToken[] tokens;
	private final int hashcode;
	
	private VersionNumber(VersionNumberToken[] tokens) {
		assert tokens != null && tokens.length > 0;
		
		this.tokens = tokens;
		
		int hashcode = 0;
		for (VersionNumberToken token : tokens) {
			hashcode += token.hashCode();
		}
		this.hashcode = hashcode;
		
		StringBuilder sb = new StringBuilder();
		for (VersionNumberToken token: tokens) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			token.toString(sb);
		}
		this.text = sb.toString();
	}
	
	public static VersionNumber parse(String versionNumber) {
		if (versionNumber == null) {
			throw new NullPointerException("Version number string cannot be null.");
		}
		
		String[] strTokens = VERSION_NUMBER_SPLIT_PTN.split(versionNumber);
		
		VersionNumberToken[] parsedTokens = new VersionNumberToken[strTokens.length];
		
		for (int i = 0; i < strTokens.length; i++) {
			String strToken = strTokens[i];
			// A token that does not start with a digit does not match, so it passes through whole
			// and fails to parse below.
			String valueText = VALUE_PATTERN.matcher(strToken).replaceAll("$1");
			String qualifierPreRelease = QUALIFIER_PATTERN.matcher(strToken).replaceAll("$2");
			
			BigDecimal value;
			try {
				// "8" becomes 0.8 (scale 1), "10" becomes 0.10 (scale 2) and "012" becomes 0.012
				// (scale 3), so leading zeros survive as scale.
				value = new BigDecimal(VALUE_INTEGER_PART + valueText);
			} catch (NumberFormatException ignored) {
				throw new IllegalArgumentException("Cannot parse token " + i + " as number in: " + versionNumber);
			}
			
			parsedTokens[i] = new VersionNumberToken(value, qualifierPreRelease);
		}
		
		return new VersionNumber(parsedTokens);
	}
	
	@Override
	public int compareTo(VersionNumber versionNumber) {
		if (versionNumber == null) {
			throw new NullPointerException("Version number cannot be null.");
		}
		
		VersionNumberToken[] thisTokens = this.tokens;
		VersionNumberToken[] thatTokens = versionNumber.tokens;
		
		// Returning early for equal arrays means the loop and the length check below only run for
		// versions that differ.
		if (Arrays.equals(thisTokens, thatTokens)) {
			return 0;
		}
		
		for (int i = 0; i < thisTokens.length; i++) {
			if (i >= thatTokens.length) {
				// this-version has more tokens, therefore it has to be the newer one
				return 1;
			}
			
			VersionNumberToken token1 = thisTokens[i];
			VersionNumberToken token2 = thatTokens[i];
			
			// Values compare as fractions: 8 against 10 is 0.8 against 0.10, so 8 ranks above 10,
			// as in 8.0.012 > 10.5.
			int cmpValue = token1.value.compareTo(token2.value);
			if (cmpValue != 0) {
				// trivial: compare values, asc order
				return cmpValue;
			}
			
			// For "5" (0.5, scale 1) against "50" (0.50, scale 2), the values are equal and this
			// returns 1, so "5" ranks newer.
			int cmpScale = Integer.compare(token1.value.scale(), token2.value.scale());
			if (cmpScale != 0) {
				// the smaller the scale, the newer the version is
				return -cmpScale;
			}
			
			// A token with a qualifier ranks below the same token without one, so "1rc" < "1"; two
			// qualifiers compare in plain String order.
			if (!token1.qualifierPreRelease.isEmpty() && token2.qualifierPreRelease.isEmpty()) {
				return -1;
			} else if (token1.qualifierPreRelease.isEmpty() && !token2.qualifierPreRelease.isEmpty()) {
				return 1;
			} else if (!token1.qualifierPreRelease.isEmpty() && !token2.qualifierPreRelease.isEmpty()) {
				return token1.qualifierPreRelease.compareTo(token2.qualifierPreRelease);
			}
		}
		// The shared tokens are all equal here, so the longer version is newer: "1.2" < "1.2.0".
		if (thatTokens.length > thisTokens.length) {
			return -1;
		}
		assert false : "version equality has already been tested";
		return 0;
	}
	
	public String asText() {
		return this.text;
	}
	
	@Override
	public String toString() {
		return this.text;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Token equality includes the scale, which keeps this consistent with compareTo: "5" and
		// "50" are unequal.
		return obj instanceof VersionNumber && Arrays.equals(this.tokens, ((VersionNumber) obj).tokens);
	}
	
	@Override
	public int hashCode() {
		return this.hashcode;
	}
	
	private static class VersionNumberToken{
		private final BigDecimal value;
		private final String qualifierPreRelease;
		
		VersionNumberToken(BigDecimal value, String qualifierPreRelease) {
			assert value.compareTo(BigDecimal.ZERO) >= 0;
			
			this.value = value;
			this.qualifierPreRelease = qualifierPreRelease;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof VersionNumberToken) {
				VersionNumberToken that = (VersionNumberToken) obj;
				
				return this.value.compareTo(that.value) == 0 &&
				       this.value.scale() == that.value.scale() &&
				       (		
							  (this.qualifierPreRelease != null && this.qualifierPreRelease.equals(that.qualifierPreRelease)) ||
						      (this.qualifierPreRelease == null && that.qualifierPreRelease == null)
					   );
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// BigDecimal.hashCode depends on the scale, just as equals does, so equal tokens hash
			// alike.
			return this.value.hashCode() + this.qualifierPreRelease.hashCode();
		}
		
		void toString(StringBuilder sb) {
			// Removing the "0." prefix restores the original digits with their leading zeros:
			// 0.012 gives "012".
			sb.append(this.value.toString().substring(VALUE_INTEGER_PART.length()));
			sb.append(this.qualifierPreRelease);
		}
	}
}
