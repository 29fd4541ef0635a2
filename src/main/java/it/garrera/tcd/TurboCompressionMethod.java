/*
 * Integer codes for compression levels, from 0 (store) to 4 (maximum); interface fields are
 * implicitly static and shared by all users.
 */
package it.garrera.tcd;

public interface TurboCompressionMethod
{
  // Compression levels.
  public final int STORE_COMPRESSION_METHOD                        = 0;
  public final int BEST_PERFORMANCE_COMPRESSION_METHOD        = 1;
  public final int NORMAL_COMPRESSION_METHOD                  = 2;
  public final int BETTER_COMPRESSION_METHOD                  = 3;
  public final int MAXIMUM_COMPRESSION_METHOD                  = 4;
}
