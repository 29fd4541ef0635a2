/*
 * Wraps a byte array as the single unnamed entry of an in-memory ZIP archive, deflated at level 8.
 */
package it.garrera.tcd.comp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompression{

  public byte[] zipCompression(byte[] inpBuffer)throws Throwable{
    ByteArrayOutputStream dest = new ByteArrayOutputStream();
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
    out.setMethod(ZipOutputStream.DEFLATED);
    out.setLevel(8);
    ZipEntry entry = new ZipEntry("");
    out.putNextEntry(entry);
    out.write(inpBuffer,0,inpBuffer.length);
    // Closing finishes the archive and flushes the buffered stream into dest before its bytes are
    // taken.
    out.close();
    return dest.toByteArray();
  }

}
