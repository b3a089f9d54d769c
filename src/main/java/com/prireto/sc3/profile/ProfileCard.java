/*
 * Holds a profile card as Gson reads and writes it, with snake_case JSON keys, and exposes its
 * values only through read-only getters.
 */
package com.prireto.sc3.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileCard {

  @SerializedName("first_name")
  private String firstName;

  @SerializedName("last_name")
  private String lastName;

  @SerializedName("about")
  private String about;

  @SerializedName("uri")
  private String uri;

  @SerializedName("authorization")
  private String authorization;

  @SerializedName("key_material")
  private String keyMaterial;

  /**
   * Type has no getter, and aliases do not appear in toString.
   */
  @SerializedName("type")
  private String type;

  @SerializedName("aliases")
  private String[] aliases;

  /**
   * The arguments come in a different order from the fields: uri, authorization, key material and
   * type precede about, and aliases is last, so callers must pass about seventh.
   */
  public ProfileCard(
      String firstName,
      String lastName,
      String uri,
      String authorization,
      String keyMaterial,
      String type,
      String about,
      String[] aliases) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.uri = uri;
    this.authorization = authorization;
    this.keyMaterial = keyMaterial;
    this.type = type;
    this.about = about;
    this.aliases = aliases;
  }

  public String getAbout() {
    return about;
  }

  public String[] getAliases() {
    return aliases;
  }

  public String getAuthorization() {
    return authorization;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getKeyMaterial() {
    return keyMaterial;
  }

  public String getLastName() {
    return lastName;
  }

  public String getUri() {
    return uri;
  }

  @Override
  public String toString() {
    // Produces key:value pairs each ending in a semicolon, e.g.
    // first_name:Ann;last_name:Lee;about:null;..., with null fields printed as null.
    return "first_name:"
        + firstName
        + ";last_name:"
        + lastName
        + ";about:"
        + about
        + ";"
        + "uri:"
        + uri
        + ";authorization:"
        + authorization
        + ";key_material:"
        + keyMaterial
        + ";type:"
        + type
        + ";";
  }
}
