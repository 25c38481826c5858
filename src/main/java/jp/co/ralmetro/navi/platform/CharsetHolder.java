/*
 * Class loading runs a static block that reads the UTF-8 charset constant.
 */
package jp.co.ralmetro.navi.platform;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetHolder
{
  static {
    Charset charset = StandardCharsets.UTF_8;
  }
}
