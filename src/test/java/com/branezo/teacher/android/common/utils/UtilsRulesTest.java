/*
 * Pins the exact input and output contracts of the JSON, zip, DES, duration and paging helpers,
 * using fixed samples and no Android runtime. The zip tests share a per-test TemporaryFolder: they
 * create sources through write, list archives through entryNames and check extracted files through
 * read. The DES test decrypts with the JDK's own Cipher, so it fixes the wire format rather than
 * only round-tripping. The paging test replays an activity's question loop so that the loop bounds
 * are checked together, not just each helper alone.
 */
package com.branezo.teacher.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branezo.teacher.android.common.constants.PageBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具类的规则：JSON校验与展开、压缩/解压、DES、时长格式、分页（纯JUnit，不需要Android运行环境）
 */
public class UtilsRulesTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so zip outputs never collide
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void jsonValidatorAcceptsOnlyCompleteJsonObjectsOrArrays() {
		assertTrue(JsonValidator.validate("{\"respCode\":1000,\"list\":[{\"a\":\"b\"}]}"));
		assertTrue(JsonValidator.getInstance().validate("  [1, 2.5, null, true, \"x\"]\n"));
		assertTrue(JsonValidator.validate("{}"));

		// Each bad input covers one reason for rejection: null or blank, non-JSON text, truncated
		// JSON, trailing text after a complete value, unquoted or single-quoted keys, and a bare
		// string or number, which are JSON scalars but are refused at top level.
		String[] bad = { null, "", "   ", "error", "<html><body>500</body></html>",
				"{\"respCode\":1000,\"list\":[", "{\"a\":1}}", "{\"a\":1} tail", "{a:1}",
				"{'a':1}", "\"text\"", "1000" };
		for (String input : bad) {
			// The input is the assertion message so a failure names the case that slipped through;
			// String.valueOf keeps the null case printable.
			assertFalse(String.valueOf(input), JsonValidator.validate(input));
		}
	}

	@Test
	public void jsonUtilsFlattensTopLevelValuesToStrings() {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(
				"{\"respCode\":1000,\"score\":85.5,\"name\":\"张三\",\"icon\":null,"
						+ "\"flag\":true,\"obj\":{\"k\":\"v\"},\"arr\":[1,\"2\"]}");
		// Seven keys in, seven entries out: null, booleans, numbers, objects and arrays are all
		// kept as strings, none dropped.
		assertEquals(7, map.size());
		assertEquals("1000", map.get("respCode"));
		assertEquals("85.5", map.get("score"));
		assertEquals("张三", map.get("name"));
		// JSON null becomes the text "null", not a Java null.
		assertEquals("null", map.get("icon"));
		assertEquals("true", map.get("flag"));
		// Nested values come back as compact JSON text without spaces, so they can be parsed
		// again.
		assertEquals("{\"k\":\"v\"}", map.get("obj"));
		assertEquals("[1,\"2\"]", map.get("arr"));

		// Null, non-JSON text, a top-level array and truncated JSON all give an empty map instead
		// of throwing.
		assertTrue(JSONUtils.parseKeyAndValueToMap(null).isEmpty());
		assertTrue(JSONUtils.parseKeyAndValueToMap("error").isEmpty());
		assertTrue(JSONUtils.parseKeyAndValueToMap("[1,2]").isEmpty());
		assertTrue(JSONUtils.parseKeyAndValueToMap("{\"a\":").isEmpty());
	}

	@Test
	public void zipFolderThenUpZipRestoresRelativePaths() throws Exception {
		File src = tmp.newFolder("UUID1");
		write(new File(src, "teacherassess.json"), "{\"a\":\"评价\"}");
		// A file inside a subfolder checks that relative paths are stored, not just file names.
		write(new File(src, "temp/Q1.mp3"), "audio");
		// The out folder does not exist yet, so zipFolder has to create the zip's parent folder
		// for this to pass.
		File zip = new File(tmp.getRoot(), "out/UUID1.zip");

		assertTrue(ZipUtils.zipFolder(src.getPath(), zip.getPath()));
		List<String> names = entryNames(zip);
		// Entry names are relative to the source folder itself, with no UUID1/ prefix and with
		// forward slashes.
		assertTrue(names.toString(), names.contains("teacherassess.json"));
		assertTrue(names.toString(), names.contains("temp/Q1.mp3"));

		File dest = new File(tmp.getRoot(), "treathandle");
		// dest does not exist beforehand, so upZipFile must create it and the temp subfolder
		// inside it.
		ZipUtils.upZipFile(zip, dest.getPath());
		assertEquals("{\"a\":\"评价\"}", read(new File(dest, "teacherassess.json")));
		assertEquals("audio", read(new File(dest, "temp/Q1.mp3")));

		// A missing source folder yields false rather than an exception.
		assertFalse(ZipUtils.zipFolder(new File(tmp.getRoot(), "missing").getPath(), zip.getPath()));
	}

	@Test
	public void upZipRefusesEntriesOutsideTargetFolder() throws Exception {
		File zip = tmp.newFile("evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// A hand-built entry whose name climbs out of the target folder through "../".
		zos.putNextEntry(new ZipEntry("../escaped.txt"));
		zos.write("x".getBytes(StandardCharsets.UTF_8));
		zos.closeEntry();
		zos.close();

		File dest = new File(tmp.getRoot(), "dest");
		try {
			ZipUtils.upZipFile(zip, dest.getPath());
			fail("entry outside the target folder was accepted");
		} catch (IOException expected) {
		}
		// The refusal must come before anything is written, because the escaped path would land
		// directly in the temporary root.
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
	}

	@Test
	public void desUsesCbcWithKeyAsIvAndPlainBase64() throws Exception {
		String key = "87654321";
		String text = "密码password123-long enough to need several DES blocks and more than 76 base64 chars";
		String encrypted = DES.encryptDES(text, key);
		// The text is long enough to pass 76 base64 characters, where a line-wrapping encoder
		// would insert a newline, so this proves single-line output.
		assertFalse(encrypted.contains("\n"));

		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// Using the key bytes as both key and IV pins encryptDES to CBC with PKCS5 padding and IV
		// equal to key; any other mode fails here with a padding error or garbage text.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
		byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted));
		assertEquals(text, new String(plain, StandardCharsets.UTF_8));
	}

	@Test
	public void durationsFormat() {
		// formatDuring takes milliseconds and truncates to whole seconds: 12500 gives 12, and 999
		// gives 0.
		assertEquals("12", TimeUtils.formatDuring(12500));
		assertEquals("0", TimeUtils.formatDuring(0));
		assertEquals("0", TimeUtils.formatDuring(999));
		// 75000 ms gives plain 75 seconds rather than minutes and seconds, and parseInt proves
		// there is no separator.
		assertEquals(75, Integer.parseInt(TimeUtils.formatDuring(75000L)));

		// formatDuringDisplay takes seconds. 75 is 1 minute 15, and seconds are zero-padded only
		// when minutes are shown: 65 gives 1'05" but 5 gives 5".
		assertEquals("1'15\"", TimeUtils.formatDuringDisplay(75));
		assertEquals("1'05\"", TimeUtils.formatDuringDisplay(65));
		assertEquals("5\"", TimeUtils.formatDuringDisplay(5));
		assertEquals("0\"", TimeUtils.formatDuringDisplay(0));
	}

	@Test
	public void pagingWalksEveryQuestionOnce() {
		// With the first argument as page size: 3 items at 1 per page give 3 pages, 11 items at 10
		// per page round up to 2, and no items give 0 pages.
		assertEquals(3, PageBean.countTotalPage(1, 3));
		assertEquals(2, PageBean.countTotalPage(10, 11));
		assertEquals(0, PageBean.countTotalPage(1, 0));
		// Page numbers are 1-based, and 0 is raised to 1.
		assertEquals(1, PageBean.countCurrentPage(0));
		assertEquals(1, PageBean.countCurrentPage(1));
		assertEquals(4, PageBean.countCurrentPage(4));

		// 与 TeacherAssEssActivity 相同：第1题先显示，"下一条"从第2页开始，读 totalList.get(页码-1)
		List<String> questions = new ArrayList<String>(Collections.nCopies(3, "q"));
		int total = PageBean.countTotalPage(1, questions.size());
		int shown = 1;
		// The loop starts at page 2 because page 1 was shown before it. isHasNextPage is true
		// while page ≤ total, so pages 2 and 3 are visited and shown ends at 3.
		for (int page = PageBean.countCurrentPage(1) + 1; PageBean.isHasNextPage(page, total); page++) {
			// page - 1 turns the 1-based page into a list index; an off-by-one in the bounds would
			// throw IndexOutOfBoundsException here.
			questions.get(page - 1);
			shown++;
		}
		assertEquals(3, shown);
		assertFalse(PageBean.isHasNextPage(2, 1));
		assertTrue(PageBean.isHasNextPage(1, 1));

		// Page 1 and above count as having a previous page; only 0 does not.
		assertTrue(PageBean.isHasPreviousPage(1));
		assertTrue(PageBean.isHasPreviousPage(3));
		assertFalse(PageBean.isHasPreviousPage(0));
	}

	private static void write(File file, String content) throws IOException {
		// Creates missing parent folders so nested paths such as temp/Q1.mp3 can be written
		// directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static List<String> entryNames(File zip) throws IOException {
		List<String> names = new ArrayList<String>();
		ZipFile zf = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				names.add(entries.nextElement().getName());
			}
		} finally {
			// Closing in finally releases the archive handle even when listing the entries fails.
			zf.close();
		}
		return names;
	}
}
