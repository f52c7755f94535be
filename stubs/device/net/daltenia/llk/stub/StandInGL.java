/*
 * Fakes GL20 without a GPU: shaders always compile and link, glGetIntegerv always gives 4096, and
 * glGetString always gives "OpenGL ES 2.0".
 */
package net.daltenia.llk.stub;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
/** Stand-in for the device's GPU: hands out names, reports every shader and program as built. */
public class StandInGL {
  static int names;
  public static GL20 create() {
    return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (o, m, a) -> {
      switch (m.getName()) {
        case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer": return ++names;
        case "glGetShaderiv": case "glGetProgramiv": ((IntBuffer) a[2]).put(0, a[1].equals(GL20.GL_COMPILE_STATUS) || a[1].equals(GL20.GL_LINK_STATUS) ? 1 : 0); return null;
        case "glGetIntegerv": ((IntBuffer) a[1]).put(0, 4096); return null;
        case "glGetString": return "OpenGL ES 2.0";
        case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
        case "glGetShaderInfoLog": case "glGetProgramInfoLog": return "";
        case "glIsEnabled": return false;
      }
      Class<?> r = m.getReturnType();
      return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : null;
    });
  }
}
