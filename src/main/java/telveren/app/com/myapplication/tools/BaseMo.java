/*
 * Empty Serializable base type fixing serialVersionUID for subclasses.
 */
package telveren.app.com.myapplication.tools;

import java.io.Serializable;

public class BaseMo implements Serializable {
	private static final long serialVersionUID = -6726765348119986275L;
	
}
