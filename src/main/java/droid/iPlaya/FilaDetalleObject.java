/*
 * Holds the detail values of one beach as 25 String fields, each with a plain getter and setter
 * and no checks, so callers fill it field by field and read it back. Every field starts null until
 * its setter runs, and nothing is parsed or converted here, so numbers and units stay exactly as
 * the caller wrote them. Fields come in Hoy and Manana pairs or numbered slots, and the accessors
 * follow a different order from the declarations.
 */
package droid.iPlaya;

// Contenedor de los datos de detalle de una playa
public class FilaDetalleObject {
	
	/**
	 * Four cieloActual slots and one maximaActual value have no Hoy or Manana suffix, unlike the
	 * paired fields below.
	 */
	private String cieloActual1;
	private String maximaActual;
	private String cieloActual2;
	private String cieloActual3;
	private String cieloActual4;
	/**
	 * Each Hoy field has a Manana counterpart with the same prefix; setting one never touches the
	 * other.
	 */
	private String maximaHoy;
	private String maximaManana;
	private String aguaHoy;
	private String aguaManana;
	private String uvHoy;
	private String uvManana;
	private String sensHoy;
	private String sensManana;
	/**
	 * Viento takes two slots per day, 1 and 2, giving four fields in all.
	 */
	private String vientoHoy1;
	private String vientoHoy2;
	private String vientoManana1;
	private String vientoManana2;
	/**
	 * Oleaje follows the same two-slots-per-day pattern as viento.
	 */
	private String oleajeHoy1;
	private String oleajeHoy2;
	private String oleajeManana1;
	private String oleajeManana2;
	/**
	 * The bajamar and pleamar pairs carry no day suffix, only the slot numbers 1 and 2.
	 */
	private String bajamar1;
	private String bajamar2;
	private String pleamar1;
	private String pleamar2;
	
	/**
	 * Getters return the stored reference as is, null when the matching setter was never called.
	 */
	public String getCieloActual1() {
		return cieloActual1;
	}
	/**
	 * Setters accept any value, including null or an empty string, and overwrite the previous one.
	 */
	public void setCieloActual1(String cieloActual1) {
		this.cieloActual1 = cieloActual1;
	}
	public String getMaximaActual() {
		return maximaActual;
	}
	public void setMaximaActual(String maximaActual) {
		this.maximaActual = maximaActual;
	}
	public String getMaximaHoy() {
		return maximaHoy;
	}
	public void setMaximaHoy(String maximaHoy) {
		this.maximaHoy = maximaHoy;
	}
	public String getMaximaManana() {
		return maximaManana;
	}
	public void setMaximaManana(String maximaManana) {
		this.maximaManana = maximaManana;
	}
	public String getAguaHoy() {
		return aguaHoy;
	}
	public void setAguaHoy(String aguaHoy) {
		this.aguaHoy = aguaHoy;
	}
	public String getAguaManana() {
		return aguaManana;
	}
	public void setAguaManana(String aguaManana) {
		this.aguaManana = aguaManana;
	}
	public String getUvHoy() {
		return uvHoy;
	}
	public void setUvHoy(String uvHoy) {
		this.uvHoy = uvHoy;
	}
	public String getUvManana() {
		return uvManana;
	}
	public void setUvManana(String uvManana) {
		this.uvManana = uvManana;
	}
	public String getSensHoy() {
		return sensHoy;
	}
	public void setSensHoy(String sensHoy) {
		this.sensHoy = sensHoy;
	}
	public String getSensManana() {
		return sensManana;
	}
	public void setSensManana(String sensManana) {
		this.sensManana = sensManana;
	}
	public String getVientoHoy1() {
		return vientoHoy1;
	}
	public void setVientoHoy1(String vientoHoy1) {
		this.vientoHoy1 = vientoHoy1;
	}
	public String getVientoHoy2() {
		return vientoHoy2;
	}
	public void setVientoHoy2(String vientoHoy2) {
		this.vientoHoy2 = vientoHoy2;
	}
	public String getVientoManana1() {
		return vientoManana1;
	}
	public void setVientoManana1(String vientoManana1) {
		this.vientoManana1 = vientoManana1;
	}
	public String getVientoManana2() {
		return vientoManana2;
	}
	public void setVientoManana2(String vientoManana2) {
		this.vientoManana2 = vientoManana2;
	}
	public String getOleajeHoy1() {
		return oleajeHoy1;
	}
	public void setOleajeHoy1(String oleajeHoy1) {
		this.oleajeHoy1 = oleajeHoy1;
	}
	public String getOleajeHoy2() {
		return oleajeHoy2;
	}
	public void setOleajeHoy2(String oleajeHoy2) {
		this.oleajeHoy2 = oleajeHoy2;
	}
	public String getOleajeManana1() {
		return oleajeManana1;
	}
	public void setOleajeManana1(String oleajeManana1) {
		this.oleajeManana1 = oleajeManana1;
	}
	public String getOleajeManana2() {
		return oleajeManana2;
	}
	public void setOleajeManana2(String oleajeManana2) {
		this.oleajeManana2 = oleajeManana2;
	}

	/**
	 * The cieloActual2 to cieloActual4 accessors sit here, apart from cieloActual1; their position
	 * has no effect on behaviour.
	 */
	public String getCieloActual2() {
		return cieloActual2;
	}

	public void setCieloActual2(String cieloActual2) {
		this.cieloActual2 = cieloActual2;
	}

	public String getCieloActual3() {
		return cieloActual3;
	}

	public void setCieloActual3(String cieloActual3) {
		this.cieloActual3 = cieloActual3;
	}

	public String getCieloActual4() {
		return cieloActual4;
	}

	public void setCieloActual4(String cieloActual4) {
		this.cieloActual4 = cieloActual4;
	}

	/**
	 * The tide accessors list pleamar before bajamar, the reverse of the field order; each pair
	 * still maps one-to-one onto its own fields.
	 */
	public String getPleamar1() {
		return pleamar1;
	}

	public void setPleamar1(String pleamar1) {
		this.pleamar1 = pleamar1;
	}

	public String getPleamar2() {
		return pleamar2;
	}

	public void setPleamar2(String pleamar2) {
		this.pleamar2 = pleamar2;
	}

	public String getBajamar1() {
		return bajamar1;
	}

	public void setBajamar1(String bajamar1) {
		this.bajamar1 = bajamar1;
	}

	public String getBajamar2() {
		return bajamar2;
	}

	public void setBajamar2(String bajamar2) {
		this.bajamar2 = bajamar2;
	}
	
}
