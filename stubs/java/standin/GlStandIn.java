/*
 * Stand-in for the device's OpenGL ES 1.1 renderer (there is no GPU or GL thread here). It draws
 * nothing: every call is answered, glGenTextures and glGenBuffers hand out fresh names, and
 * glGetString(GL_VERSION) reports an "OpenGL ES-CM 1.1" context.
 */
package standin;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GlStandIn {
	private GlStandIn() {
	}

	public static GL10 create() {
		AtomicInteger lastName = new AtomicInteger();
		return (GL10) Proxy.newProxyInstance(GlStandIn.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
					case "glGenBuffers":
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = lastName.incrementAndGet();
						}
						return null;
					case "glGetString":
						return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : "";
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "GlStandIn";
					default:
						Class<?> type = method.getReturnType();
						return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
					}
				});
	}
}
