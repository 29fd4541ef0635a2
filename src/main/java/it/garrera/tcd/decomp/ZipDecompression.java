/*
 * Extracts the first entry of an in-memory ZIP archive and returns its bytes, copying them through
 * a 10,000,000-byte buffer until the stream reports end of data.
 */
package it.garrera.tcd.decomp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipInputStream;

public class ZipDecompression {

  public byte[] zipDecompression(byte[] inpBuffer)throws Throwable{
    int BUFFER = 10000000;
    byte[] data = new byte[BUFFER];
    int count;
    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new ByteArrayInputStream(inpBuffer)));
    // This positions the stream at the first entry's data; only that entry is read.
    zis.getNextEntry();
    ByteArrayOutputStream destUnzip = new ByteArrayOutputStream(BUFFER);
    while((count = zis.read(data,0,BUFFER)) != -1){
      destUnzip.write(data,0,count);
    }
    destUnzip.flush();
    destUnzip.close();
    zis.close();
    return destUnzip.toByteArray();
  }

}
