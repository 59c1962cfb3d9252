/*
 * Static helpers that read, write and delete files on disk and move files between servlet
 * requests, responses and folders. The write overloads create the target if it is missing and copy
 * through IOUtil, and the read overloads throw FileException when the path does not exist. Upload
 * parses a multipart request with commons-fileupload into per-name field values and a list of file
 * parts, which upload can then pass to save, where a folder target is checked by canonical path.
 * download streams a file into the response with an attachment or inline disposition, and show
 * uses inline.
 */
package com.util;

import com.belraren.ArgumentException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUtil {
	/**
	 * Opens a plain FileOutputStream, not in append mode, so any existing content is replaced by
	 * buffer.
	 */
	public static void write(byte[] buffer, File path) throws IOException {
		if (!path.exists()) {
			path.createNewFile();
		}
		path.canWrite();
		FileOutputStream fout = new FileOutputStream(path);
		IOUtil.write(buffer, fout);
		IOUtil.close(fout);
	}

	public static void write(byte[] buffer, String save_path) throws IOException {
		write(buffer, new File(save_path));
	}

	public static void write(String content, File path) throws IOException {
		if (!path.exists()) {
			path.createNewFile();
		}
		path.canWrite();
		// FileWriter encodes content with the platform default charset.
		FileWriter fw = new FileWriter(path);
		IOUtil.write(content, fw);
		IOUtil.close(fw);
	}

	public static void write(String content, String save_path) throws IOException {
		write(content, new File(save_path));
	}

	/**
	 * Both streams are closed after the copy, so the caller's stream is consumed and closed and
	 * must not be reused.
	 */
	public static void write(InputStream is, File f) throws IOException {
		if (!f.exists()) {
			f.createNewFile();
		}
		f.canWrite();
		FileOutputStream fos = new FileOutputStream(f);
		IOUtil.write(is, fos);
		IOUtil.flush(fos);
		IOUtil.close(is);
		IOUtil.close(fos);
	}

	public static void write(InputStream is, String save_path) throws IOException {
		write(is, new File(save_path));
	}

	public static void write(Blob blob, String save_path) throws IOException, SQLException {
		// The blob stream is closed by the InputStream overload once the copy ends.
		write(new BufferedInputStream(blob.getBinaryStream()), save_path);
	}

	/**
	 * Splits the name at its last dot, so "report.pdf" gives prefix "report" and suffix ".pdf";
	 * with no dot, index equals the length, the whole name becomes the prefix and the suffix is
	 * empty. Returns the canonical path of the new file in the default temp directory.
	 */
	public static String createTempFile(InputStream is, String fileName) throws IOException {
		int index = fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf(".");
		File tempFile = Files.createTempFile(fileName.substring(0, index), fileName.substring(index, fileName.length())).toFile();
		write(is, tempFile);
		return tempFile.getCanonicalPath();
	}

	/**
	 * A missing file raises the unchecked FileException rather than an IOException; otherwise the
	 * whole file is read through IOUtil.read.
	 */
	public static byte[] read(File path) throws IOException {
		if (!path.exists()) {
			throw new FileException("file didn't exists " + path.getAbsolutePath());
		}
		return IOUtil.read(new FileInputStream(path));
	}

	public static byte[] read(String read_path) throws IOException {
		return read(new File(read_path));
	}

	public static String readString(File path) throws IOException {
		if (!path.exists()) {
			throw new FileException("file didn't exists " + path.getAbsolutePath());
		}
		// new String without a charset decodes the bytes with the platform default charset.
		return new String(IOUtil.read(new FileInputStream(path)));
	}

	public static String readString(String read_path) throws IOException {
		return readString(new File(read_path));
	}

	public static byte[] readLine(File path) throws IOException {
		if (!path.exists()) {
			throw new FileException("file didn't exists " + path.getAbsolutePath());
		}
		return IOUtil.readLine(new FileInputStream(path));
	}

	public static byte[] readLine(String read_path) throws IOException {
		return readLine(new File(read_path));
	}

	public static String readLineAsString(File path) throws IOException {
		if (!path.exists()) {
			throw new FileException("file didn't exists " + path.getAbsolutePath());
		}
		return IOUtil.readLineAsString(new FileInputStream(path));
	}

	public static String readLineAsString(String read_path) throws IOException {
		return readLineAsString(new File(read_path));
	}

	/**
	 * One trailing slash or backslash is removed, then mkdirs creates every missing parent folder
	 * as well.
	 */
	public static void createFolder(String save_path) throws IOException {
		if (save_path.endsWith("\\") || save_path.endsWith("/")) {
			save_path = save_path.substring(0, save_path.length() - 1);
		}
		File f = new File(save_path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static boolean delFile(String file_path) {
		return new File(file_path).delete();
	}

	/**
	 * Returns false both when the file is missing and when the delete fails.
	 */
	public static boolean delFileIsExist(File file) {
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	public static boolean delFileIsExist(String file_path) {
		return delFileIsExist(new File(file_path));
	}

	/**
	 * Deletes everything below path depth first and then path itself. The return value is true
	 * only when at least one subdirectory was met at this level: a missing path gives false, and a
	 * folder with only files gives false even though it is deleted. For a folder holding a.txt and
	 * sub/, the result is true.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator))
				temp = new File(path + tempList[i]);
			else
				temp = new File(path + File.separator + tempList[i]);
			if (temp.isFile())
				temp.delete();
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				delFile(path + "/" + tempList[i]);
				flag = true;
			}
		}
		delFile(path);
		return flag;
	}

	/**
	 * Operator precedence makes this (regular file with a matching suffix) or (isDirectory and a
	 * directory). Postfix "xml" accepts "a.xml" but not "axml", because the dot is part of the
	 * suffix.
	 */
	public static FileFilter getFileFilter(final String postfix, final boolean isDirectory) {
		final String filterStr = "." + postfix;
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(filterStr) || isDirectory && file.isDirectory();
			}
		};
	}

	public static FileFilter getFileFilter(final String postfix) {
		return getFileFilter(postfix, false);
	}

	/**
	 * Parts of size zero or less are skipped. When path contains a dot, it is the target file
	 * itself, its parent folders are created, and both fileName and the client file name are
	 * ignored. Otherwise path is a folder, and the name is fileName or, when that is empty, the
	 * client's file name.
	 */
	public static void save(FileItem item, String path, String fileName) throws Exception {
		String uFileName = StringUtil.getFileName(item.getName());
		long fileSize = item.getSize();
		if (fileSize <= 0) {
			return;
		}
		// The dot test looks at the whole path string, so a folder such as "data.v1" also takes
		// this branch.
		if (path.lastIndexOf(".") != -1) {
			File f = new File(path);
			createFolder(f.getAbsoluteFile().getParent());
			item.write(f);
		} else {
			// Only the client file name is checked for "&" and "?"; an explicit fileName argument
			// is not.
			if (uFileName.indexOf("&") != -1 || uFileName.indexOf("?") != -1) {
				throw new ArgumentException("File's name can not included escape(as '&','?'...) char!");
			}
			if (!path.endsWith("\\") && !path.endsWith("/")) {
				path += File.separator;
			}
			createFolder(path);
			if (ParamUtil.isEmpty(fileName)) {
				fileName = uFileName;
			}
			File target = new File(path + fileName);
			// The check runs on the resolved target, so a name such as "../x.txt" that resolves
			// above the folder is rejected before anything is written.
			if (!isInside(new File(path), target)) {
				throw new ArgumentException("File's name can not point outside of the upload folder!");
			}
			item.write(target);
		}
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before the comparison. Adding the
	 * separator to the base stops a sibling with the same prefix from matching, so base "/up" does
	 * not accept "/upload2/a".
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	public static void save(FileItem item, String path) throws Exception {
		save(item, path, null);
	}

	/**
	 * Default folder used by the single-argument save.
	 */
	private static final String UPLOAD_PATH = "D:\\uploadFolder\\";

	public static void save(FileItem item) throws Exception {
		save(item, UPLOAD_PATH, null);
	}

	/**
	 * Returns null when the request is not multipart. With an empty uploadPath the request is only
	 * parsed; otherwise every collected file part is saved into uploadPath under its client file
	 * name, using the folder rules of save. Zero or null limits are passed to init, which then
	 * leaves the library defaults.
	 */
	public static Upload upload(HttpServletRequest request, String repositoryPath, int maxMemorySize, long sizeMax, long fileSizeMax, String uploadPath) throws Exception {
		if (ServletFileUpload.isMultipartContent(request)) {
			Upload u = new Upload();
			u.init(request, repositoryPath, maxMemorySize, sizeMax, fileSizeMax);

			if (ParamUtil.isEmpty(uploadPath)) {
				return u;
			}
			List<FileItem> ls = u.getFileItems();
			for (int i = 0; i < ls.size(); i++) {
				FileItem item = ls.get(i);
				save(item, uploadPath, null);
			}
			return u;
		}
		return null;
	}

	public static Upload upload(HttpServletRequest request, String repositoryPath, int maxMemorySize, long sizeMax, long fileSizeMax) throws Exception {
		return upload(request, repositoryPath, maxMemorySize, sizeMax, fileSizeMax, null);
	}

	public static Upload upload(HttpServletRequest request) throws Exception {
		// A zero memory threshold and zero size limits leave the factory and parser at their own
		// defaults.
		return upload(request, null, 0, 0L, 0L, null);
	}

	/**
	 * The request comes from ServletUtil instead of a parameter.
	 */
	public static Upload upload() throws Exception {
		return upload(ServletUtil.getThRequest(), null, 0, 0L, 0L, null);
	}

	public static void download(HttpServletRequest request, HttpServletResponse response, String filePath, String disposition) throws IOException {
		ServletContext servletContext = request.getSession().getServletContext();
		FileInputStream fin = null;
		ServletOutputStream out = null;
		try {
			String fPath = filePath;
			// relative paths are resolved against the web application root
			if (!fPath.startsWith("/") && fPath.indexOf(":\\", 1) == -1 && fPath.indexOf(":/", 1) == -1) {
				// The drive test starts at index 1, so "C:\data\a.txt" is treated as absolute and
				// "reports/a.xls" is resolved.
				fPath = servletContext.getRealPath(fPath);
			}
			File file = new File(fPath);
			if (!file.exists()) {
				throw new FileNotFoundException(MessageFormat.format("The file ({0}) is not exist!", new Object[] { file.getPath() }));
			}
			// The MIME type is looked up from the path as given, not the resolved one, and any
			// ".xls" name is forced to the Excel type.
			String mimeType = servletContext.getMimeType(filePath);
			response.setContentType(filePath.toLowerCase().endsWith(".xls") ? "application/vnd.ms-excel" : mimeType);
			String fileName = StringUtil.encodeFileName(request, file.getName());
			// Produces a header such as "attachment;filename=a.pdf", with the name encoded by
			// StringUtil.encodeFileName; the +16 only sizes the buffer.
			response.setHeader("Content-disposition", new StringBuffer(fileName.length() + 16).append(disposition).append(";").append("filename=").append(fileName).toString());

			// Clears any body already buffered so the file bytes come first; headers that are
			// already set are kept.
			response.resetBuffer();
			fin = new FileInputStream(file);
			out = null;
			out = response.getOutputStream();
			IOUtil.write(fin, out);
			IOUtil.flush(out);
		} finally {
			// The finally block closes the input and output streams whether the copy succeeds or
			// throws.
			IOUtil.close(fin);
			IOUtil.close(out);
		}
	}

	public static void download(HttpServletRequest request, HttpServletResponse response, String filePath) throws IOException {
		download(request, response, filePath, "attachment");
	}

	public static void downLoad(String filePath) throws IOException {
		download(ServletUtil.getThRequest(), ServletUtil.getThResponse(), filePath);
	}

	public static void show(HttpServletRequest request, HttpServletResponse response, String filePath) throws IOException {
		download(request, response, filePath, "inline");
	}

	public static void show(String filePath) throws IOException {
		show(ServletUtil.getThRequest(), ServletUtil.getThResponse(), filePath);
	}

	/**
	 * Unchecked exception carrying the error key "FileException" unless another key is given; the
	 * cause-only constructor uses an empty message.
	 */
	public static class FileException extends com.belraren.RuntimeException {
		private static final String defaultErrorKey = "FileException";
		private static final long serialVersionUID = -6327010205223709395L;

		public FileException() {
		}

		public FileException(String message) {
			this(defaultErrorKey, message, null);
		}

		public FileException(String message, Throwable cause) {
			this(defaultErrorKey, message, cause);
		}

		public FileException(Throwable cause) {
			this(defaultErrorKey, "", cause);
		}

		public FileException(String errorKey, String message, Throwable cause) {
			super(errorKey, message, cause);
		}
	}

	/**
	 * Holds the result of parsing one multipart request. formField maps each field name to all its
	 * values in arrival order, where a file part contributes its client file name. fileItems holds
	 * only file parts whose file name is not empty.
	 */
	public static class Upload {
		private String characterEncoding;
		private Map<String,Vector<String>> formField = new HashMap<>();
		private List<FileItem> fileItems = new ArrayList<>();

		private void setFormField(FileItem item) throws UnsupportedEncodingException {
			String name = item.getFieldName();
			// Form fields are decoded with the request's character encoding; a repeated name
			// appends to the same Vector.
			String value = item.isFormField() ? item.getString(this.characterEncoding) : StringUtil.getFileName(item.getName());
			Vector<String> ls;
			if (this.formField.containsKey(name)) {
				ls = this.formField.get(name);
			} else {
				ls = new Vector<String>();
				this.formField.put(name, ls);
			}
			ls.add(value);
		}

		public Map<String, Vector<String>> getFormField() {
			return this.formField;
		}

		/**
		 * Returns the first value sent for the name, or null for an unknown name.
		 */
		public String getFieldValue(String fieldName) {
			if (this.formField.containsKey(fieldName)) {
				return getFieldValues(fieldName)[0];
			}
			return null;
		}

		/**
		 * Copies the values into a new array, so changing the array does not touch formField.
		 */
		public String[] getFieldValues(String fieldName) {
			if (this.formField.containsKey(fieldName)) {
				Vector<String> ls = this.formField.get(fieldName);
				String[] values = new String[ls.size()];
				for (int i = 0; i < ls.size(); i++) {
					String v = ls.get(i);
					values[i] = v;
				}
				return values;
			}
			return null;
		}

		/**
		 * Names come in HashMap iteration order, not in the order the form sent them.
		 */
		public String[] getFieldNames() {
			if (this.formField != null) {
				String[] nameArr = new String[this.formField.size()];
				int i = 0;
				for (Iterator<String> iter = this.formField.keySet().iterator(); iter.hasNext();) {
					String key = iter.next();
					nameArr[i] = key;
					i++;
				}
				return nameArr;
			}
			return null;
		}

		private void setFileItem(FileItem item) {
			String name = item.getName();
			// Skips file inputs sent without a chosen file, whose name reduces to an empty file
			// name.
			if (!StringUtil.getFileName(name).equalsIgnoreCase("")) {
				this.fileItems.add(item);
			}
		}

		/**
		 * Returns the live list, so changes made by the caller affect this instance.
		 */
		public List<FileItem> getFileItems() {
			return this.fileItems;
		}

		/**
		 * Must run before any getter, since it fills both collections. A null repository path and
		 * zero limits leave the defaults in place; when a size limit is exceeded, parseRequest
		 * throws FileUploadException and nothing is recorded. Each part goes into formField, and
		 * file parts also go to setFileItem.
		 */
		public void init(HttpServletRequest request, String repositoryPath, int maxMemorySize, long sizeMax, long fileSizeMax) throws FileUploadException, UnsupportedEncodingException {
			this.characterEncoding = StringUtil.getCharacterEncoding(request);
			DiskFileItemFactory factory = new DiskFileItemFactory();
			if (repositoryPath != null) {
				factory.setRepository(new File(repositoryPath));
			}
			if (maxMemorySize != 0) {
				factory.setSizeThreshold(maxMemorySize);
			}
			ServletFileUpload servletFileUpload = new ServletFileUpload();
			servletFileUpload.setHeaderEncoding(this.characterEncoding);
			servletFileUpload.setFileItemFactory(factory);
			if (sizeMax != 0L) {
				servletFileUpload.setSizeMax(sizeMax);
			}
			if (fileSizeMax != 0L) {
				servletFileUpload.setFileSizeMax(fileSizeMax);
			}
			List<FileItem> list = servletFileUpload.parseRequest(request);
			for (int i = 0; i < list.size(); i++) {
				FileItem item = list.get(i);
				setFormField(item);
				if (!item.isFormField())
					setFileItem(item);
			}
		}

		public void init(HttpServletRequest request) throws FileUploadException, UnsupportedEncodingException {
			// Uses the factory's default memory threshold and sets no size limits.
			init(request, null, DiskFileItemFactory.DEFAULT_SIZE_THRESHOLD, 0L, 0L);
		}
	}
}
