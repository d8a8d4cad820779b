package com.miterix.browser.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class UrlUtils
{
	public static final String QUERY_PLACE_HOLDER = "%s";

	public static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
			"(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");
	private static final Pattern HTTP_URL_PATTERN = Pattern.compile("^http://(.*?)$");

	private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile(
			"attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

	/**
	 * Guesses canonical filename that a download would have, using
	 * the URL and contentDisposition. File extension, if not defined,
	 * is added based on the mimetype
	 * @param url Url to the content
	 * @param contentDisposition Content-Disposition HTTP header or null
	 * @param mimeType Mime-type of the content or null
	 *
	 * @return suggested filename
	 */
	public static String guessFileName(String url, String contentDisposition, String mimeType) {
		String extension = null;
		// fileName and extension are always null at this point, so the log shows them as null.
		Log.d("URLUtil", "url:" + url+"contentDisposition:" + contentDisposition+"mimeType:" + mimeType+"fileName" + null+"extension:" + null);
		String fileName = null;
		// Try the content disposition first
		if (contentDisposition != null) {
			try {
				Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
				if (m.find()) {
					fileName = m.group(2);
				}
			}catch (IllegalStateException ex) {
				// The header could not be parsed, fileName stays null
			}
			if (fileName != null) {
				// Keeps only the last path segment of the header's name, so "docs/report.pdf"
				// becomes "report.pdf".
				int index = fileName.lastIndexOf('/') + 1;
				if (index > 0) {
					fileName = fileName.substring(index);
				}
			}
		}

		// If the content disposition failed, use the plain uri
		if (fileName == null) {
			String decodedUrl = Uri.decode(url);
			if (decodedUrl != null) {
				int queryIndex = decodedUrl.indexOf('?');
				// A '?' at index 0 is not treated as a query, so such a URL keeps its full text.
				if (queryIndex > 0) {
					decodedUrl = decodedUrl.substring(0, queryIndex);
				}
				// A URL ending in "/" gives no name here and falls through to "downloadfile".
				if (!decodedUrl.endsWith("/")) {
					int index = decodedUrl.lastIndexOf('/') + 1;
					if (index > 0) {
						fileName = decodedUrl.substring(index);
					}
				}
			}
		}

		// Finally, if couldn't get filename from URI, get a generic filename
		if (fileName == null) {
			fileName = "downloadfile";
		}

		// The first dot splits base from extension, so "archive.tar.gz" gives base "archive" and
		// extension ".tar.gz".
		int dotIndex = fileName.indexOf('.');
		if (dotIndex < 0) {
			// Add an extension if filename does not have one
			if (mimeType != null) {
				extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
				if (extension != null) {
					extension = "." + extension;
				}
			}
			if (extension == null) {
				if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
					if (mimeType.equalsIgnoreCase("text/html")) {
						extension = ".html";
					} else {
						extension = ".txt";
					}
				} else {
					extension = ".bin";
				}
			}
		} else {
			// Split filename between base and extension
			if (mimeType != null) {
				int lastDotIndex = fileName.lastIndexOf('.');
				String typeFromExt = null;
				// Ignore a "#" fragment that follows the extension
				if (fileName.contains("#")) {
					int sharpIndex = fileName.indexOf("#");
					if (sharpIndex > lastDotIndex) {
						typeFromExt = fileName.substring(lastDotIndex + 1,sharpIndex);
						typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(lastDotIndex + 1, sharpIndex));
					}
				} else {
					typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(lastDotIndex + 1));
				}
				// The name's own extension is replaced only when its guessed type differs from
				// mimeType. The new extension comes from that guessed type.
				if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
					extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(typeFromExt);
					if (extension != null) {
						extension = "."+extension;
					}
				}
			}
			if (extension == null) {
				// Keeps everything from the first dot, including any "#" fragment.
				extension = fileName.substring(dotIndex);
			}
			fileName = fileName.substring(0, dotIndex);
		}
    return fileName + extension;
	}

	private UrlUtils()
	{

	}

	public static String decode(String string)
	{
		if (string == null)
		{
			return null;
		}
		// The Base64 output is passed through a String in the default charset before being
		// mirrored back.
		byte[] bytes = new String(Base64.decode(string.getBytes(), Base64.NO_WRAP)).getBytes();
		byte[] result = new byte[bytes.length];
		// Positive bytes are mirrored around 127, others are kept
		for (int i = 0; i < bytes.length; i++)
		{
			if (bytes[i] > 0)
			{
				// Each byte from 1 to 126 maps to another byte in 1 to 126, for example 'a' (97)
				// becomes 30. Applying the mapping twice restores it.
				result[i] = (byte) (127 - bytes[i]);
			}
			else
			{
				result[i] = bytes[i];
			}
		}
		return new String(result);
	}

	public static String encode(String string)
	{
		if (string == null)
		{
			return null;
		}
		byte[] bytes = string.getBytes();
		byte[] result = new byte[bytes.length];
		// Positive bytes are mirrored around 127, others are kept
		for (int i = 0; i < bytes.length; i++)
		{
			if (bytes[i] > 0)
			{
				result[i] = (byte) (127 - bytes[i]);
			}
			else
			{
				result[i] = bytes[i];
			}
		}
		return new String(Base64.encode(result, Base64.NO_WRAP));
	}

	/**
	 * 过滤url后面的“/”（斜杠）
	 *
	 * @param url the input url
	 * @return “/”（斜杠）被过滤后的url
	 */
	public static String filterSuffixUrl(String url)
	{
		if (url != null && url.endsWith("/"))
		{
			// Only one trailing slash is removed, so "a//" becomes "a/".
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	public static String fixUrl(String inputUrl)
	{
		// A null input throws here. Without a colon, firstColon is -1 and the scheme loop is
		// skipped.
		int firstColon = inputUrl.indexOf(':');
		int i = 0;
		boolean allLower = true;
		for (; i < firstColon; ++i)
		{
			char c = inputUrl.charAt(i);
			if (!Character.isLetter(c))
			{
				break;
			}
			allLower = allLower && Character.isLowerCase(c);
			if (i == firstColon - 1 && !allLower)
			{
				inputUrl = inputUrl.substring(0, firstColon).toLowerCase()
						+ inputUrl.substring(firstColon);
			}
		}
		if (inputUrl.startsWith("http://") || inputUrl.startsWith("https://"))
		{
			return inputUrl;
		}
		else if (inputUrl.startsWith("http:") || inputUrl.startsWith("https:"))
		{
			if (inputUrl.startsWith("http:/") || inputUrl.startsWith("https:/"))
			{
				inputUrl = inputUrl.replaceFirst("/", "//");
			}
			else
			{
				inputUrl = inputUrl.replaceFirst(":", "://");
			}
		}
		return inputUrl;
	}

	public static String getDomainForUrl(String url)
	{
		if (url == null) return null;

		String document = null;
		Matcher ma = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE).matcher(url);
		while (ma.find())
		{
			document = ma.group();
		}
		return document;
	}


	public static String getHost(String url)
	{
		String host = "";
		if (url != null && !url.trim().equals(""))
		{
			Matcher matcher = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(url);
			if (matcher.find()) host = matcher.group();
		}
		return host;
	}

	/**
	 * @param s input string
	 * @return true s is not url or uri. That is its is keyword.
	 */
	public static boolean isKeyword(String s)
	{
		// fixUrl throws on null. A blank string is not a keyword.
		s = fixUrl(s).trim();
		if(TextUtils.isEmpty(s)){
			return false;
		}
		return !Patterns.WEB_URL.matcher(s).matches()
				&& !UrlUtils.ACCEPTED_URI_SCHEMA.matcher(s).matches();

	}

	public static boolean isSameHost(String url1, String url2)
	{
		String host1 = getDomainForUrl(url1);
		String host2 = getDomainForUrl(url2);

		boolean ret = false;
		// Both URLs must yield a domain. Two URLs with no domain compare as different.
		if (!TextUtils.isEmpty(host1) && !TextUtils.isEmpty(host2))
		{
			ret = host1.equals(host2);
		}
		return ret;
	}

	public static String smartUrlFilter(String url) {
		return smartUrlFilter(url, true, null);
	}

	/**
	 * Filters out URL and, optionally, guesses its full form
     *
     * @param inUrl URL text to be filtered
     * @param appendPeriod not used
     * @param inDefaultPath not used
     * @see android.webkit.URLUtil#guessUrl(String)
     *
     * @return filtered URL or null in case the input cannot be filtered
     */
	public static String smartUrlFilter(String inUrl, boolean appendPeriod, String inDefaultPath) {
        String newUrl = inUrl.trim();
        boolean hasSpace = newUrl.indexOf(' ') != -1;

        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(newUrl);
        if (matcher.matches()) {
            // Convert scheme to lower case
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                newUrl = lcScheme + matcher.group(2);
            }
            // Spaces are encoded only for scheme URLs that also match WEB_URL. Without a scheme,
            // any space makes the result null.
            if (hasSpace && Patterns.WEB_URL.matcher(newUrl).matches()) {
                newUrl = newUrl.replace(" ", "%20");
            }
            return newUrl;
        }
        if (!hasSpace) {
            if (Patterns.WEB_URL.matcher(newUrl).matches()) {
                return URLUtil.guessUrl(newUrl);
            }
        }
        return null;
    }

	public static String stripUrl(String url) {
        if (url == null) return null;
        Matcher m = HTTP_URL_PATTERN.matcher(url);
        if (m.matches()) {
            url = m.group(1);
        }
        return url;
    }

	public static String verifyUrl(String url)
	{
		try
		{
			// A null url throws inside the try, so null is returned.
			if (!url.startsWith("http://") && !url.startsWith("https://"))
			{
				url = "http://" + url;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return url;
	}
}
