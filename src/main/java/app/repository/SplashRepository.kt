/*
 * Builds a repository from a remote data source parameter; it declares no members.
 */
package app.repository

import app.repository.datasource.RemoteDataSource

class SplashRepository(splashYJRemoteDataSource: RemoteDataSource) {
}
