// Stand-in for GLLib's path finder: cGame creates one and never uses it (Entity has its own FindPath).

class GLLibPathFinding {
}
