// Stand-in for the Facebook SDK (sign-in service): only what the app calls.
package com.facebook;

public class GraphResponse {
}
