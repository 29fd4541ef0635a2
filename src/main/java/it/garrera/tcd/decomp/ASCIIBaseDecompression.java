/*
 * Reverses ASCIIBaseCompression. It reads the trailer, then walks the packed bits least
 * significant first. Each 16-bit token becomes the four bytes of its table entry, and each 20-bit
 * token becomes two and a half raw bytes. A pending low nibble is carried in outByte across
 * tokens, matching the encoder's mid-byte windows. Finally the uncoded tail bytes are copied and
 * the trailer is dropped.
 */
package it.garrera.tcd.decomp;

import java.io.ByteArrayOutputStream;

public class ASCIIBaseDecompression {

  // Lookup table: every 16-bit index spread into 7-bit groups, one per byte
  private final int[] ASCIIBase = this.ASCIIBase();

  private int[] ASCIIBase(){
    int baseLength = (int) Math.pow(2, 16);
    int[] table = new int[baseLength];
    int value = 0;
    int i = 0;
    for(i=0; i<baseLength; i++){
      value = 0;
      value |= ((i >> 0) & 127) << 0;
      value |= ((i >> 7) & 127) << 8;
      value |= ((i >> 14) & 127) << 16;
      value |= ((i >> 21) & 127) << 24;
      table[i] = value;
    }
    return table;
  }

  public byte[] ASCIIBaseDecompression(byte[] inpBuffer)throws Throwable{
    int i = 0;
    int k = 0;
    int inpBitLength = 0;
    int ris = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] tmpBuffer = inpBuffer;	
    boolean flagPatScimm = false;
    boolean flagMeta = false;
    ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

    // Trailer as written by the encoder: bits 0-1 give the tail length, bit 2 marks a pending
    // nibble, and bits 4-7 hold that nibble's high half.
    int numNonCod = tmpBuffer[tmpBuffer.length-1] & 3;
    boolean flagEraMeta = (tmpBuffer[tmpBuffer.length-1] & 4) > 0;
    byte laMeta = 0;
    if(flagEraMeta){
      laMeta = (byte) (tmpBuffer[tmpBuffer.length-1] & 240);
    }

    byte outByte = 0;
    i=0;
    // A token spans at least three bytes counting the cursor byte, and padding fills less than one
    // byte, so decoding stops once fewer than three packed bytes remain before the tail and
    // trailer.
    while(i<tmpBuffer.length-numNonCod-3){
      // A clear flag bit marks a 16-bit table index, and a set one marks 20 raw bits.
      flagPatScimm = (tmpBuffer[i] & (1 << k++))==0;
      if(k==8){k=0;i++;}

      inpBitLength = flagPatScimm ? 16 : 20;
      ris = 0;
      for(int o=0; o<inpBitLength; o++){
        ris|= ((tmpBuffer[i] >> k) & 1) << o;
        k++;
        if(k==8){k=0;i++;}
      }

      if(flagPatScimm){
        if(flagMeta==false){
          outByte = (byte) ((ASCIIBase[ris] >> 0) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ASCIIBase[ris] >> 8) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ASCIIBase[ris] >> 16) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ASCIIBase[ris] >> 24) & 255);
          outBuffer.write(new byte[]{outByte});
          flagMeta = false;
        }else{
          // The pending low nibble takes the entry's low nibble as its high half. The entry's top
          // nibble, always zero because byte 3 of every entry is zero, becomes the new pending
          // nibble, so the mid-byte state persists.
          outByte |= (byte) ((ASCIIBase[ris] >> 0) & 15) << 4;
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ASCIIBase[ris] >> 4) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ASCIIBase[ris] >> 12) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ASCIIBase[ris] >> 20) & 255);
          outBuffer.write(new byte[]{outByte});			
          outByte = (byte) ((ASCIIBase[ris] >> 28) & 15);
          flagMeta = true;
        }
      }else{
        if(flagMeta==false){
          outByte = (byte) ((ris >> 0) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ris >> 8) & 255);
          outBuffer.write(new byte[]{outByte});
          // Two full bytes are written, then bits 16-19 wait in outByte as the low half of the
          // next byte.
          outByte = (byte) ((ris >> 16) & 15);
          flagMeta = true;
        }else{
          outByte |= (byte) ((ris >> 0) & 15) << 4;
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ris >> 4) & 255);
          outBuffer.write(new byte[]{outByte});
          outByte = (byte) ((ris >> 12) & 255);
          outBuffer.write(new byte[]{outByte});
          flagMeta = false;
        }
      }
    }
    // A nibble still pending at the end is completed with the high half stored in the trailer.
    if(flagMeta==true && flagEraMeta==true){
      outByte |= laMeta;
      outBuffer.write(new byte[]{outByte});	
    }
    // The partly used last packed byte is skipped, and the copy stops before the trailer.
    if(k>0)i++;
    for(;i<tmpBuffer.length-1;i++){
      outBuffer.write(new byte[]{tmpBuffer[i]});
    }

    outBuffer.flush();
    outBuffer.close();
    return outBuffer.toByteArray();
  }
}
