/*
 * Hands out the Java component of an OCX control as a plain Object.
 */
package calmefen;

public interface OCXComponentI {
    public Object getJavaComponent();
}
