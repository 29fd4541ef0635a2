/*
 * Chooses among storing, ZIP and ASCII-base packing for a byte array according to a selectable
 * method. It appends a trailer byte whose low two bits name the result (1 ASCII-base, 2 stored, 3
 * ZIP) and whose high nibble holds a pass level. multilevelCompression dispatches on the method
 * flag. The better method repeats the choice on its own output, stacking trailers that
 * MultiLevelDecompression strips in reverse.
 */
package it.garrera.tcd.comp;

import it.garrera.tcd.TurboCompressionMethod;

import java.io.ByteArrayOutputStream;

public class MultiLevelCompression implements TurboCompressionMethod{

  ZipCompression zipCompressor = new ZipCompression();
  ASCIIBaseCompression asciiBaseCompressor = new ASCIIBaseCompression();
	private int flagCompressionMethod = BETTER_COMPRESSION_METHOD;

	public int getFlagCompressionMethod() {
		return flagCompressionMethod;
	}

	public void setFlagCompressionMethod(int flagCompressionMethod) {
		// Values outside the range STORE_COMPRESSION_METHOD to BETTER_COMPRESSION_METHOD fall back
		// to BETTER_COMPRESSION_METHOD instead of being rejected.
		if(flagCompressionMethod<STORE_COMPRESSION_METHOD || flagCompressionMethod>BETTER_COMPRESSION_METHOD){
			this.flagCompressionMethod=BETTER_COMPRESSION_METHOD;
		}else{
			this.flagCompressionMethod=flagCompressionMethod;
		}
	}

  /**
   * The input is kept unchanged, followed by the single trailer byte 2.
   */
  private byte[] multilevelCompressionStored(byte[] inpBuffer)throws Throwable{
    byte[] outBuffer = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(inpBuffer,0,inpBuffer.length);
    baos.write(new byte[]{2});

    baos.flush();
    outBuffer = baos.toByteArray();
    baos.close();
    return outBuffer;
  }

  /**
   * Only ZIP is tried: it is kept with trailer 3 when strictly shorter than the input, otherwise
   * the input gets trailer 2.
   */
  private byte[] multilevelCompressionBestPerformance(byte[] inpBuffer)throws Throwable{
    byte[] outBuffer = null;
    byte[] zipBuffer = null;
    byte[] tmpBuffer = null;
    byte flagAlg = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(inpBuffer,0,inpBuffer.length);
    tmpBuffer = baos.toByteArray();

    zipBuffer = zipCompressor.zipCompression(tmpBuffer);
    if(zipBuffer.length<tmpBuffer.length){
      tmpBuffer = zipBuffer;
      flagAlg = 3;
    }else{
        flagAlg = 2;
    }

    baos.reset();
    baos.write(tmpBuffer,0,tmpBuffer.length);
    baos.write(new byte[]{flagAlg});
    outBuffer = baos.toByteArray();

    baos.flush();
    baos.close();
    return outBuffer;
  }

  private byte[] multilevelCompressionNormal(byte[] inpBuffer)throws Throwable{
    // Inputs over this size skip the ASCII-base pass and leave asciiBaseBuffer null, so each use
    // of it is guarded by the same length test.
    int maxLength = 1000000;
    byte[] outBuffer = null;
    byte[] zipBuffer = null;
    byte[] asciiBaseBuffer = null;
    byte[] tmpBuffer = null;
    byte flagAlg = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(inpBuffer,0,inpBuffer.length);
    tmpBuffer = baos.toByteArray();

    zipBuffer = zipCompressor.zipCompression(tmpBuffer);
    if(tmpBuffer.length<=maxLength)asciiBaseBuffer = asciiBaseCompressor.ASCIIBaseCompression(tmpBuffer);
    if(tmpBuffer.length<=maxLength){
      // ZIP wins only when strictly shorter than both the input and the ASCII-base result; on a
      // tie with ASCII-base, ASCII-base is used if it still beats the input.
      if(zipBuffer.length<tmpBuffer.length && zipBuffer.length<asciiBaseBuffer.length){
        tmpBuffer = zipBuffer;
        flagAlg = 3;
      }else if(asciiBaseBuffer.length<tmpBuffer.length){
        tmpBuffer = asciiBaseBuffer;
        flagAlg = 1;
      }else {
          flagAlg = 2;
      }
    }else{
      if(zipBuffer.length<tmpBuffer.length){
        tmpBuffer = zipBuffer;
        flagAlg = 3;
      }else{
          flagAlg = 2;
      }
    }

    baos.reset();
    baos.write(tmpBuffer,0,tmpBuffer.length);
    baos.write(new byte[]{flagAlg});
    outBuffer = baos.toByteArray();

    baos.flush();
    baos.close();
    return outBuffer;
  }

  /**
   * Each pass applies the normal choice to the previous pass's output, trailer included. For
   * example, pass 1 zips and appends 0x03, and pass 2 packs with ASCII-base and appends 0x11. If
   * pass 3 gains nothing, the pass-2 buffer ending in 0x11 is returned as is.
   */
  private byte[] multilevelCompressionBetter(byte[] inpBuffer)throws Throwable{
    int maxLength = 1000000;
    int livello = 0;
    byte[] outBuffer = null;
    byte[] zipBuffer = null;
    byte[] asciiBaseBuffer = null;
    byte[] tmpBuffer = null;
    byte flagAlg = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(inpBuffer,0,inpBuffer.length);
    tmpBuffer = baos.toByteArray();
		
    while(livello>=0){
      zipBuffer = zipCompressor.zipCompression(tmpBuffer);
      if(tmpBuffer.length<=maxLength)asciiBaseBuffer = asciiBaseCompressor.ASCIIBaseCompression(tmpBuffer);
      if(tmpBuffer.length<=maxLength){
        if(zipBuffer.length<tmpBuffer.length && zipBuffer.length<asciiBaseBuffer.length){
          tmpBuffer = zipBuffer;
          flagAlg = 3;
        }else if(asciiBaseBuffer.length<tmpBuffer.length){
          tmpBuffer = asciiBaseBuffer;
          flagAlg = 1;
          if(tmpBuffer.length>maxLength){livello++;livello--;}
        }else {
            flagAlg = 2;
        }
      }else{
        if(zipBuffer.length<tmpBuffer.length){
          tmpBuffer = zipBuffer;
          flagAlg = 3;
        }else{
            flagAlg = 2;
        }
      }				
      /* Condizioni di uscita */
      if(flagAlg==2){
        // At level 0 nothing was compressed, so the input gets trailer 2; deeper levels already
        // end with the last useful trailer and need no other.
        if(livello==0){
          baos.reset();
          baos.write(tmpBuffer,0,tmpBuffer.length);
          baos.write(new byte[]{flagAlg});
          outBuffer = baos.toByteArray();

          baos.flush();
          baos.close();				
        }else{
          outBuffer = tmpBuffer;
        }
        break;
      }
      livello++;
      // The level fills the trailer's high nibble, so passes stop at 16, with stored levels
      // running from 0 for the first pass to 15 for the last.
      if(livello==16){
        baos.reset();
        baos.write(tmpBuffer,0,tmpBuffer.length);
        baos.write(new byte[]{(byte) (flagAlg | ((livello-1)<<4))});
        outBuffer = baos.toByteArray();

        baos.flush();
        baos.close();
        break;
      }else{
        // ByteArrayOutputStream.close has no effect, which is why the same stream can be reset and
        // reused on the next pass.
        baos.reset();
        baos.write(tmpBuffer,0,tmpBuffer.length);
        baos.write(new byte[]{(byte) (flagAlg | ((livello-1)<<4))});
        tmpBuffer = baos.toByteArray();

        baos.flush();
        baos.close();
      }
    }
    return outBuffer;
  }//multilevelCompressionBetter


  /**
   * Returns null when the flag matches none of the four methods.
   */
  public byte[] multilevelCompression(byte[] inpBuffer)throws Throwable{
		if(this.getFlagCompressionMethod()==STORE_COMPRESSION_METHOD){
			return multilevelCompressionStored(inpBuffer);
		}else if(this.getFlagCompressionMethod()==BEST_PERFORMANCE_COMPRESSION_METHOD){
	  	return multilevelCompressionBestPerformance(inpBuffer);
		}else if(this.getFlagCompressionMethod()==NORMAL_COMPRESSION_METHOD){
			return multilevelCompressionNormal(inpBuffer);
		}else if(this.getFlagCompressionMethod()==BETTER_COMPRESSION_METHOD){
			return multilevelCompressionBetter(inpBuffer);
		}else{
			return null;
		}
  }//multilevelCompression

}
