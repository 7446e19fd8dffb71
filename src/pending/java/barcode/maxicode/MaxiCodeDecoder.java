/*
 * Decodes a MaxiCode symbol by running Reed-Solomon correction over its codewords in blocks. The
 * primary block comes first: 10 data and 10 check codewords at indexes 0 to 19. The mode is read
 * from that block. The mode then picks the secondary block layout, and the corrected data
 * codewords are joined for the bit-stream parser.
 */
package barcode.maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

import common.BitMatrix;
import common.DecoderResult;
import reedsolomon.GenericGF;
import reedsolomon.ReedSolomonDecoder;

public final class MaxiCodeDecoder {
   private final ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(GenericGF.p);

   // mode 0 corrects all codewords, modes 1 and 2 correct only the odd or even ones
   private void correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
      int codewords = dataCodewords + ecCodewords;
      int divisor;
      if (mode == 0) {
         divisor = 1;
      } else {
         divisor = 2;
      }

      // In the interleaved modes only every other codeword is gathered, so 84 data plus 40 check
      // codewords give a 62-entry array corrected with 20 check symbols.
      int[] codewordsInts = new int[codewords / divisor];

      for(int i = 0; i < codewords; ++i) {
         // Mode 1 keeps even offsets from start and mode 2 keeps odd ones, each packed at index i
         // / 2.
         if (mode == 0 || i % 2 == mode - 1) {
            codewordsInts[i / divisor] = codewordBytes[i + start] & 255;
         }
      }

      try {
         this.rsDecoder.decode(codewordsInts, ecCodewords / divisor);
      } catch (ReedSolomonException e) {
         throw ChecksumException.getChecksumInstance();
      }

      for(int i = 0; i < dataCodewords; ++i) {
         if (mode == 0 || i % 2 == mode - 1) {
            codewordBytes[i + start] = (byte)codewordsInts[i / divisor];
         }
      }

   }

   public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
      byte[] codewords = (new BitMatrixParser(bits)).readCodewords();
      this.correctErrors(codewords, 0, 10, 10, 0);
      int mode = codewords[0] & 15;
      byte[] datawords;
      switch(mode) {
      case 2:
      case 3:
      case 4:
         this.correctErrors(codewords, 20, 84, 40, 1);
         this.correctErrors(codewords, 20, 84, 40, 2);
         // 94 is 10 primary data codewords plus 84 secondary ones; mode 5 gives 10 + 68 = 78.
         datawords = new byte[94];
         break;
      case 5:
         this.correctErrors(codewords, 20, 68, 56, 1);
         this.correctErrors(codewords, 20, 68, 56, 2);
         datawords = new byte[78];
         break;
      default:
         throw FormatException.getFormatInstance();
      }

      System.arraycopy(codewords, 0, datawords, 0, 10);
      System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
      return DecodedBitStreamParser.decode(datawords, mode);
   }
}
