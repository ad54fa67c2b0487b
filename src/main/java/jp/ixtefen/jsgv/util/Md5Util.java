/*
 * Computes the MD5 digest of a file or stream and formats it as 32 lowercase hex digits, two per
 * byte, e.g. digest bytes 0x05 and 0xAB become "05ab". Both getMD5 methods read their input
 * through a DigestInputStream to the end before taking the digest. getLogFileName supplies the
 * path of the hash log that SearchMd5Util reads and appends to.
 */
package jp.ixtefen.jsgv.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 指定したファイルのMD5を取得します。
	 * @param f 対象のファイル
	 * @return MD5値
	 */
	public static String getMD5(File f) throws Exception{

		String md = "";

		try{
			// 読み込み許可なければ空文字を返す
			if (!f.canRead()) return md;

			//　ファイルの読み込み
			DigestInputStream inStream = new DigestInputStream(new BufferedInputStream(
					new FileInputStream(f)),MessageDigest.getInstance("MD5"));

			//　ダイジェスト計算のために最後まで読み込む
			byte[] buf = new byte[1024];
			while (inStream.read(buf) > 0);

			// Closing the digest stream also closes the file stream beneath it.
			inStream.close();

			//　ダイジェスト取得。
			MessageDigest md5 = inStream.getMessageDigest();

			//　MD5文字列になおす。
			byte[] bytes = md5.digest();
			for ( byte  b : bytes ) {
			    // Javaはunsignedが存在しないので、0xFF をかけて　unsigned byte 化（符号付bit除去）
			    int unsignedByte = b&0xFF;
			    // MD5規格にあう16進数にする 。
			    // 00 から ffにするため、0x10より小ならば前に０をつける。
			    if (unsignedByte <= 0x0F){
				    md += "0";
			    }
		        md += Integer.toHexString( unsignedByte );
			}

			return md;
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * 指定したストリームのMD5を取得します。
	 * @param is 対象のストリーム
	 * @return MD5値
	 */
	public static String getMD5(InputStream is) throws Exception{

		String md = "";

		try{

			//　ストリームの読み込み
			DigestInputStream inStream = new DigestInputStream(is,MessageDigest.getInstance("MD5"));

			//　ダイジェスト計算のために最後まで読み込む
			byte[] buf = new byte[1024];
			while (inStream.read(buf) > 0);

			// This closes the caller's stream too, so callers must not reuse it; ImageUtil opens a
			// new stream or drops its reference after this call.
			inStream.close();

			//　ダイジェスト取得。
			MessageDigest md5 = inStream.getMessageDigest();

			//　MD5文字列になおす。
			byte[] bytes = md5.digest();
			for ( byte  b : bytes ) {
			    // Javaはunsignedが存在しないので、0xFF をかけて　unsigned byte 化（符号付bit除去）
			    int unsignedByte = b&0xFF;
			    // MD5規格にあう16進数にする 。
			    // 00 から ffにするため、0x10より小ならば前に０をつける。
			    if (unsignedByte <= 0x0F){
				    md += "0";
			    }
		        md += Integer.toHexString( unsignedByte );
			}

			return md;
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * The md5 argument is ignored: every hash shares one log file, resolved against the working
	 * directory.
	 */
	public static String getLogFileName(String md5){
		return "dat/md5.dat";
	}
}
