/*
 * Packs a byte array as a little-endian bit stream of tokens. A four-byte window that equals a
 * lookup-table entry becomes a 0 flag bit plus its 16-bit index; any other window becomes a 1 flag
 * bit plus its low 20 bits. Because 20 bits cover two and a half bytes, flagMeta tracks whether
 * the next window starts at the high nibble of the previous byte. A trailer byte records that
 * state and the uncoded tail, for ASCIIBaseDecompression.
 */
package it.garrera.tcd.comp;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ASCIIBaseCompression {

  // Lookup table: every 16-bit index spread into 7-bit groups, one per byte (ascending, so binary-searchable)
  private final int[] ASCIIBase = this.ASCIIBase();

  /**
   * Entry i puts bits 0-6 of i in byte 0, bits 7-13 in byte 1 and bits 14-15 in byte 2, so byte 3
   * is always zero; e.g. i = 8513 gives 0x00004241, the bytes 0x41 0x42 0x00 0x00.
   */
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

  public byte[] ASCIIBaseCompression(byte[] inpBuffer) throws Throwable{
    int i = 0;
    int q = 0;
    int s = 0;
    int t = 0;
    int disBitOut = 0;
    int inpRead = 0;
    int ris = 0;
    boolean flagMeta = false;
    int outBitLength = 0;
    int[] flagPatScimm = new int[2];
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte outByte = 0;

    // i+3 must stay in bounds, so 0 to 3 trailing bytes are left uncoded.
    for(i=0; i<inpBuffer.length-3; i+=s){
      s = 0;
      inpRead = 0;
            if(flagMeta==false){
        inpRead |= (inpBuffer[i+0] & 255) << 0;
        inpRead |= (inpBuffer[i+1] & 255) << 8;
        inpRead |= (inpBuffer[i+2] & 255) << 16;
        inpRead |= (inpBuffer[i+3] & 255) << 24;
        s=4;
      }
      else{
        // The window starts at the high nibble of byte i-1, which the previous 20-bit token left
        // unread, and ends at the low nibble of byte i+3.
        inpRead |= ((inpBuffer[i-1] & 240) >> 4) << 0;
        inpRead |= (inpBuffer[i] & 255) << 4;
        inpRead |= (inpBuffer[i+1] & 255) << 12;
        inpRead |= (inpBuffer[i+2] & 255) << 20;
        inpRead |= (inpBuffer[i+3] & 15) << 28;
        s=4;
      }
            ris = Arrays.binarySearch(ASCIIBase,inpRead);
      if(ris>=0){
        outBitLength = 16;
        flagPatScimm[0] = 0;
        flagPatScimm[1] = 0;
        inpRead = ris;
      }
            if(ris<0){
        outBitLength = 20;
        flagPatScimm[0] = 1;
        flagPatScimm[1] = 1;
        // A 20-bit token from a byte boundary advances 3 and leaves the next window mid-byte; from
        // mid-byte it advances 2 and realigns.
        if(flagMeta==true)s=2;else s=3;
        flagMeta=!flagMeta;
      }
      q+=1+outBitLength;

      // Bits go least significant first: the flag, then the payload.
      outByte |= flagPatScimm[0] << disBitOut++;
      if(disBitOut==8){
        baos.write(new byte[]{outByte});
        disBitOut=0;
        outByte=0;
      }
            for(t=0; t<outBitLength; t++){
        outByte |= ((inpRead >> t) & 1) << disBitOut++;
        if(disBitOut==8){
          baos.write(new byte[]{outByte});
          disBitOut=0;
          outByte=0;
        }
      }
    }

    if(disBitOut>0){
      baos.write(new byte[]{outByte});
    }

    // Trailer: bits 0-1 count the tail bytes, bit 2 marks a pending nibble, and bits 4-7 hold that
    // nibble.
    int lastByte = 0;
    lastByte |= inpBuffer.length-i;
    lastByte |= ((flagMeta==true) ? 1 : 0) << 2;
    if(flagMeta==true)lastByte |= inpBuffer[i-1] & 240;
    for(;i<inpBuffer.length;i++){
      baos.write(new byte[]{inpBuffer[i]});
    }
    baos.write(new byte[]{(byte)(lastByte & 255)});
    baos.flush();
    baos.close();
    return baos.toByteArray();
  }

}
