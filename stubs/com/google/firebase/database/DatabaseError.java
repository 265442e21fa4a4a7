/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The in-memory tree
 * never refuses a read, so no error is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
