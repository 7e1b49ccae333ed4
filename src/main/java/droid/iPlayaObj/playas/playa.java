/*
 * Holds one beach's name, locality, province, link and coordinates as strings, with a getter and a
 * setter per field. No setter checks or converts its value, so whatever is set, null included, is
 * returned as given.
 */
package droid.iPlayaObj.playas;

// Una playa de assets/playas.xml; las coordenadas se guardan como texto
public class playa {

	private String nombre;
	private String localidad;
	private String provincia;
	private String enlace;
	/**
	 * No number is parsed here: "43.3690" stays exactly that text, and a malformed value is stored
	 * as it is.
	 */
	private String latitud;
	private String longitud;

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getLocalidad() {
		return localidad;
	}
	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}
	public String getProvincia() {
		return provincia;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	public String getEnlace() {
		return enlace;
	}
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
	public String getLatitud() {
		return latitud;
	}
	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}
	public String getLongitud() {
		return longitud;
	}
	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}
}
