/*
 * Checks that the checked-in R.java and the R.java aapt generates give the same id to each
 * resource they both declare. ids reads one file into a map from "class.field" to the id in
 * decimal, and the test lists every shared key whose values differ; keys present in only one file
 * are ignored.
 */
package cn.dradedex.runlake;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The given R.java stays the app's R: aapt must give every resource both hold the same id. */
public class ResourceIdsTest {

	private static Map<String, String> ids(String file) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		// Each class body runs up to a closing brace indented by exactly four spaces; the lazy
		// match stops each class at its own end rather than the last class's.
		Matcher cls = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(text);
		while (cls.find()) {
			// Matches hex in lowercase or decimal values; "int[]" array fields have no space after
			// int and so are skipped.
			Matcher m = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-f]+|\\d+);").matcher(cls.group(2));
			while (m.find()) {
				// Long.decode puts both forms in one notation, so "0x10" and "16" both become "16"
				// and compare equal.
				map.put(cls.group(1) + "." + m.group(1), String.valueOf(Long.decode(m.group(2))));
			}
		}
		return map;
	}

	@Test
	public void aaptIdsMatchTheGivenR() throws Exception {
		Map<String, String> given = ids("src/main/java/cn/dradedex/runlake/R.java");
		Map<String, String> built = ids("target/generated-sources/aapt/all/cn/dradedex/runlake/R.java");
		StringBuilder wrong = new StringBuilder();
		for (Map.Entry<String, String> e : built.entrySet()) {
			String want = given.get(e.getKey());
			if (want != null && !want.equals(e.getValue())) {
				wrong.append(e.getKey()).append(' ');
			}
		}
		// An empty string means no mismatch; on failure the message names each differing key.
		assertEquals("", wrong.toString());
	}
}
