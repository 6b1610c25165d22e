package calmefen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a listener for any listener interface that forwards one of its methods to a
 * method of a target object (DefaultOCXComponent: an object's event fires a pvx ctl).
 */
public class GenericListener {

	/**
	 * Returns a proxy implementing listenerInterface; when listenerMethodName is called,
	 * target.targetMethodName is called with the event.
	 * The interface's other methods do nothing.
	 */
	public static Object create(Class listenerInterface, final String listenerMethodName,
			final Object target, final String targetMethodName) {
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				if (method.getDeclaringClass() == Object.class) {
					if (name.equals("equals")) {
						return Boolean.valueOf(proxy == args[0]);
					}
					if (name.equals("hashCode")) {
						return Integer.valueOf(System.identityHashCode(proxy));
					}
					return "GenericListener[" + listenerMethodName + " -> " + targetMethodName + "]";
				}
				if (!name.equals(listenerMethodName)) {
					return null;
				}
				Method[] mth = target.getClass().getMethods();
				try {
					for (int x = 0; x < mth.length; x++) {
						Class[] types = mth[x].getParameterTypes();
						if (mth[x].getName().equals(targetMethodName) && types.length == 1 && args != null
								&& args.length == 1 && (args[0] == null || types[0].isInstance(args[0]))) {
							mth[x].invoke(target, args);
							return null;
						}
					}
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				return null;
			}
		};
		return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[] { listenerInterface }, handler);
	}
}
