/**
 * Shared constants: two locale suffix strings and two integer code arrays, implicitly public
 * static final.
 */
public interface LocaleConstants
{
	String[] localeSuffixes = new String[]{ "_EN", "_FR"};
	
	int firstCodes [] = { 6, 7 };
	int secondCodes [] = { 229, 230 };
}
