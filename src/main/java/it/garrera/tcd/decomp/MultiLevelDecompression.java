/*
 * Undoes MultiLevelCompression by repeatedly reading the last byte as a trailer, stripping it and
 * applying the decoder its low two bits name. Value 3 means ZIP and 1 means ASCII-base; any other
 * value leaves the bytes as they are. The trailer's high nibble is the pass level, so a trailer
 * with level 0 ends the loop after its own step.
 */
package it.garrera.tcd.decomp;

import java.io.ByteArrayOutputStream;

public class MultiLevelDecompression {

  ZipDecompression zipDecompressor = new ZipDecompression();
  ASCIIBaseDecompression asciiBaseDecompressor = new ASCIIBaseDecompression();

  public byte[] multilevelDecompression(byte[] inpBuffer)throws Throwable{
    int livello = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(inpBuffer,0,inpBuffer.length);
    byte[] tmpBuffer = baos.toByteArray();
    byte[] outBuffer = null;
    int flagAlg = 0;
    do{
      livello = (tmpBuffer[tmpBuffer.length-1]>>4) & 15;
      flagAlg = tmpBuffer[tmpBuffer.length-1] & 3;
            baos.reset();
      baos.write(tmpBuffer,0,tmpBuffer.length-1);
      tmpBuffer = baos.toByteArray();

      livello--;
      if(flagAlg==3)
        tmpBuffer = zipDecompressor.zipDecompression(tmpBuffer);
      else if(flagAlg==1)
        tmpBuffer = asciiBaseDecompressor.ASCIIBaseDecompression(tmpBuffer);
    }while(livello>=0);
    outBuffer = tmpBuffer;
    return outBuffer;
  }
}
